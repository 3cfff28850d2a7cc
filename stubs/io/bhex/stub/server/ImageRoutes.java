/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

/**
 * The uploaded images (State.images), served as they were sent at /image/<id> on every host: the
 * site's uploads are named by their whole url, OTC's by that path on the OTC host.
 */
final class ImageRoutes {

    private ImageRoutes() {
    }

    static void register(Router router, final State state) {
        router.route(Images.PATH, new Router.Handler() {
            @Override
            public Object handle(Call call) throws Exception {
                Images.Image image = state.images.byId(call.path().substring(Images.PATH.length()));
                if (image == null) {
                    throw ApiError.notFound(call.path());
                }
                return Images.response(image.bytes);
            }
        });
    }
}

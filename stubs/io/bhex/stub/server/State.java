/*
 * Stand-in for the exchange's server (not the real one): a small loopback server for tests.
 */
package io.bhex.stub.server;

/**
 * Everything the stand-in server knows, in memory, changed only by the requests it gets (and the
 * few test calls on StandInServer). reset() brings it back to the opening state.
 */
public final class State {

    public final Accounts accounts = new Accounts();
    public final Sessions sessions = new Sessions();
    public final VerifyCodes verifyCodes = new VerifyCodes();
    public final Market market = new Market();
    public final Catalog catalog = new Catalog();
    public final Rates rates = new Rates(market);
    public final Notices notices = new Notices();
    public final Images images = new Images();
    public final Book book = new Book(market);
    public final Exchange exchange = new Exchange(market, book, accounts);
    public final OptionPositions optionPositions = new OptionPositions(book, exchange);
    public final Options options = new Options(market, book, exchange, optionPositions);
    public final Wallets wallets = new Wallets();
    public final Finance finance = new Finance(exchange);
    public final Invitations invitations = new Invitations(accounts);
    public final Otc otc = new Otc(accounts, exchange);
    public final Points points = new Points(exchange);

    State() {
        reset();
    }

    void reset() {
        accounts.reset();
        sessions.reset();
        verifyCodes.reset();
        market.reset();
        catalog.reset();
        rates.reset();
        notices.reset();
        images.reset();
        book.reset();
        exchange.reset();
        optionPositions.reset();
        options.reset();
        otc.reset();
        otc.seedQrImages(images);
        wallets.reset();
        finance.reset();
        invitations.reset();
        points.reset();
    }
}

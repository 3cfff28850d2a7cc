/*
 * Multiplexes keyed data subscriptions over one WebSocket controller and falls back to HTTP
 * polling while the socket is closed. The first subscriber for a key opens one socket
 * subscription, and later subscribers with the same key join that key's list, so each socket or
 * HTTP result fans out to every observer in the list. A Timer started by the first subscription
 * ticks every 3 seconds. On each tick while the socket is absent or closed, it sends one HTTP
 * request per key, built from that key's first entry. requestMap is shared by caller code, socket
 * callbacks and the timer thread. Keys whose event is "req" are dropped after a single delivery or
 * send. release stops both polling and the socket.
 */
package io.bhex.sdk.socket;

import android.text.TextUtils;

import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.IParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BHNetWorkController {

    /**
     * Set only in the constructor and null after release; every use below checks for null except
     * disConnectSocket.
     */
    private BHSocketController mSocketClient = null;
    private String mSocketUrl = "";

    //按key缓存的订阅请求及其观察者
    private Map<String, List<NetWorkRequestData>> requestMap;
    /**
     * Non-null only from the first subscription until release; a null value tells
     * SubRequestNetwork to start polling.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * mSocketClient never comes back after this. requestMap is left intact, so a later
     * subscription restarts the timer, and HTTP polling then serves every stored key.
     */
    public void release(){
        stopTimer();
        if(mSocketClient != null) {
            mSocketClient.release();
        }
        mSocketClient = null;
    }

    /**
     * Returns false rather than null once released.
     */
    public Boolean isOpen(){
        if(mSocketClient == null)
            return false;
        return mSocketClient.isOpen();
    }

    /**
     * Dereferences mSocketClient with no null check, so it must not be called after release.
     */
    @Deprecated
    public void disConnectSocket(){
        mSocketClient.disConnectSocket();
    }

    /**
     * The socket controller is created here and nowhere else. requestMap is concurrent because the
     * timer thread and socket callbacks read and remove keys while callers subscribe.
     */
    public BHNetWorkController(String socketUrl,boolean isXieyi){
        this.mSocketUrl = socketUrl;
        mSocketClient = new BHSocketController(this.mSocketUrl,isXieyi);
        requestMap = new ConcurrentHashMap<>();
    }


    //socket未连接时，每3秒用http请求代替
    private <T,M> void startTimer(){
        // Each new Timer runs its tasks on its own background thread until stopTimer cancels it.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks keep firing while the socket is open but do nothing then.
                if(mSocketClient ==null || !mSocketClient.isOpen()){
                    Set<String> set = requestMap.keySet();
                    for(String key: set){
                        List<NetWorkRequestData> requestList = requestMap.get(key);
                        if(requestList != null){
                            String event = "";
                            // The copy is only used to read the first entry. The fan-out below
                            // iterates requestList itself, so it reaches the observers present
                            // when the reply arrives, even if the key has been removed in the
                            // meantime.
                            List<NetWorkRequestData> snapshot = new ArrayList<>(requestList);
                            if(snapshot.size() > 0 && snapshot.get(0) != null){

                                // Only the first entry drives the request, so each tick makes one
                                // HTTP call per key. For example, three observers on one key get
                                // one call every 3 seconds, and each receives the same result.
                                NetWorkRequestData<T,M> data = snapshot.get(0);
                                if(data != null && data.httpParam != null){
                                    // The HTTP-typed path needs both handlerHttp and
                                    // responseHttpClass on the first entry, which only the
                                    // six-argument SubRequestNetwork sets. Otherwise the reply is
                                    // parsed as responseClass and delivered to each handler, and
                                    // no handlerHttp is called.
                                    if(data.handlerHttp != null && data.responseHttpClass != null){
                                        HttpUtils.getInstance().request(data.httpParam, data.responseHttpClass,new SimpleResponseListener<M>() {
                                            @Override
                                            public void onSuccess(M result) {
                                                for(NetWorkRequestData<T,M> data : requestList){
                                                    if(data.handlerHttp != null){
                                                        data.handlerHttp.onShowUI(result);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                for(NetWorkRequestData<T,M> data : requestList){
                                                    if(data.handlerHttp != null){
                                                        data.handlerHttp.onError(e.getMessage());
                                                    }
                                                }
                                            }
                                        });
                                    }else{
                                        HttpUtils.getInstance().request(data.httpParam, data.responseClass,new SimpleResponseListener<T>() {
                                            @Override
                                            public void onSuccess(T result) {
                                                for(NetWorkRequestData<T,M> data : requestList){
                                                    if(data.handler != null){
                                                        data.handler.onShowUI(result);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                for(NetWorkRequestData<T,M> data : requestList){
                                                    if(data.handler != null){
                                                        data.handler.onError(e.getMessage());
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    // event stays empty unless the first entry had httpParam and a
                                    // socketBaseBean, so only then can the key be dropped below.
                                    if(data.socketBaseBean != null) {
                                        event = data.socketBaseBean.event;
                                    }

                                }
                            }

                            // A "req" key is removed as soon as its request is sent, before the
                            // reply. The reply still reaches the observers through the captured
                            // requestList.
                            if (event.equalsIgnoreCase("req")) {
                                requestMap.remove(key);
                            }
                        }
                    }
                }
            }
        };
        // First run happens immediately, then every 3000 ms on the timer thread.
        timer.schedule(timerTask,0,3000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so nulling both fields lets the timer == null
     * check in SubRequestNetwork create a fresh one.
     */
    private void stopTimer(){
        if(timerTask != null) {
            timerTask.cancel();
        }
        if(timer != null) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
    }

    /**
     * Registers handler under the socketBean's key; paramsBase is the HTTP request used while
     * polling. A null socketBean is ignored, and an empty key is replaced by topic, which writes
     * back into the caller's bean.
     */
    public <T> void SubRequestNetwork(WebSocketBaseBean socketBean, IParams paramsBase,Class<T> responseClass,NetWorkObserver<T> handler){
        if(socketBean == null)
            return;
        if(TextUtils.isEmpty(socketBean.key)){
            socketBean.key = socketBean.topic;
        }
        String key = socketBean.key;

        // Stays -1 when there is no socket client, and every entry of the key then carries -1.
        int id = -1;
        if(!requestMap.containsKey(key)){
            //需要创建
            List<NetWorkRequestData> requestList = new CopyOnWriteArrayList<>();
            // M is fixed to String with no HTTP class or handler, so polling for this entry takes
            // the responseClass path.
            NetWorkRequestData<T,String> requestData = new NetWorkRequestData<>();
            requestData.socketBaseBean = socketBean;
            requestData.responseClass = responseClass;
            requestData.handler = handler;
            requestData.httpParam = paramsBase;
            if(mSocketClient != null){
                // One socket subscription per key. Its callbacks look the list up by key on every
                // message, so they also reach observers added later.
                id = mSocketClient.SubSocketApi(socketBean, responseClass, new SocketResponseHandler<T>() {
                    @Override
                    public void onSuccess(T result) {

                        List<NetWorkRequestData> list = requestMap.get(socketBean.key);

                        if(list != null){
                            for(NetWorkRequestData item : list){
                                if(item != null && item.handler != null) {
                                    item.handler.onShowUI(result);
                                }
                            }

                            // On success, a "req" subscription ends unless needReSub is set; other
                            // events keep their key.
                            if (socketBean.event.equalsIgnoreCase("req") && TextUtils.isEmpty(socketBean.needReSub)) {
                                requestMap.remove(socketBean.key);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {

                        List<NetWorkRequestData> list = requestMap.get(socketBean.key);

                        if(list != null){
                            for(NetWorkRequestData item : list){
                                if(item != null && item.handler != null) {
                                    item.handler.onError(message);
                                }
                            }

                            // On failure, a "req" key is dropped whatever needReSub holds.
                            if (socketBean.event.equalsIgnoreCase("req")) {
                                requestMap.remove(socketBean.key);
                            }
                        }
                    }
                });
            }

            requestData.id = id;
            requestList.add(requestData);
            requestMap.put(key,requestList);
        }else{
            List<NetWorkRequestData> list = requestMap.get(key);

            // Handlers are compared by reference, so subscribing the same observer instance again
            // returns early even with different params.
            for(int i=0;i<list.size();i++){
                if(list.get(i) != null){
                    if(list.get(i).handler == handler){
                        return;
                    }
                }
            }
            NetWorkRequestData<T,String> requestData = new NetWorkRequestData<>();
            requestData.socketBaseBean = socketBean;
            requestData.responseClass = responseClass;
            requestData.handler = handler;
            requestData.httpParam = paramsBase;
            // Later entries share the first entry's socket id and open no new subscription. Their
            // paramsBase and classes are stored, but polling uses only the first entry's.
            requestData.id = list.get(0).id;
            list.add(requestData);

        }

        // The timer starts with the first subscription after construction or release and runs
        // until release.
        if(timer == null){
            startTimer();
        }

    }

    /**
     * Same flow as the four-argument overload, plus responseClassHttp and handlerHttp. Polling
     * uses those when the key's first entry has both; socket replies still go to handler.
     */
    public <T,M> void SubRequestNetwork(WebSocketBaseBean socketBean, IParams paramsBase,Class<T> responseClass,NetWorkObserver<T> handler,Class<M> responseClassHttp,NetWorkObserver<M> handlerHttp){

        if(socketBean == null)
            return;
        if(TextUtils.isEmpty(socketBean.key)){
            socketBean.key = socketBean.topic;
        }
        String key = socketBean.key;

        int id = -1;
        if(!requestMap.containsKey(key)){
            //需要创建
            List<NetWorkRequestData> requestList = new CopyOnWriteArrayList<>();
            NetWorkRequestData<T,M> requestData = new NetWorkRequestData<>();
            requestData.socketBaseBean = socketBean;
            requestData.responseClass = responseClass;
            requestData.handler = handler;
            requestData.httpParam = paramsBase;
            requestData.responseHttpClass = responseClassHttp;
            requestData.handlerHttp = handlerHttp;

            if(mSocketClient != null){
                id = mSocketClient.SubSocketApi(socketBean, responseClass, new SocketResponseHandler<T>() {
                    @Override
                    public void onSuccess(T result) {

                        List<NetWorkRequestData> list = requestMap.get(socketBean.key);

                        if(list != null){
                            for(NetWorkRequestData item : list){
                                if(item != null && item.handler != null) {
                                    item.handler.onShowUI(result);
                                }
                            }

                            if (socketBean.event.equalsIgnoreCase("req") && TextUtils.isEmpty(socketBean.needReSub)) {
                                requestMap.remove(socketBean.key);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {

                        List<NetWorkRequestData> list = requestMap.get(socketBean.key);

                        if(list != null){
                            for(NetWorkRequestData item : list){
                                if(item != null && item.handler != null) {
                                    item.handler.onError(message);
                                }
                            }

                            if (socketBean.event.equalsIgnoreCase("req")) {
                                requestMap.remove(socketBean.key);
                            }
                        }
                    }
                });
            }

            requestData.id = id;
            requestList.add(requestData);
            requestMap.put(key,requestList);
        }else{
            List<NetWorkRequestData> list = requestMap.get(key);

            for(int i=0;i<list.size();i++){
                if(list.get(i) != null){
                    if(list.get(i).handler == handler){
                        return;
                    }
                }
            }
            // This entry's handlerHttp receives polled results only if the key's first entry
            // selected the HTTP-typed path.
            NetWorkRequestData<T,M> requestData = new NetWorkRequestData<>();
            requestData.socketBaseBean = socketBean;
            requestData.responseClass = responseClass;
            requestData.handler = handler;
            requestData.responseHttpClass = responseClassHttp;
            requestData.handlerHttp = handlerHttp;
            requestData.httpParam = paramsBase;
            requestData.id = list.get(0).id;
            list.add(requestData);

        }

        if(timer == null){
            startTimer();
        }
    }

    /**
     * Drops every observer of key and cancels the shared socket subscription. A null key throws at
     * isEmpty. With no socket client, only the map entry is removed.
     */
    public void UnSubRequestNetWork(String key){
        if(key.isEmpty())
            return;
        if(!requestMap.containsKey(key)){
            return;
        }
        List<NetWorkRequestData> list = requestMap.get(key);
        if(list != null){
            // All entries of a key share one id, so reading the first is enough.
            if(mSocketClient != null && list.size() >0){
                mSocketClient.UnSubSocketApi(list.get(0).id);
            }
        }
        requestMap.remove(key);
    }

    /**
     * Removes only entries whose handler is this instance. The socket subscription is cancelled
     * and the key removed only once no entries remain.
     */
    public <T> void UnSubRequestNetWork(String key,NetWorkObserver<T> handler){
        if(key.isEmpty())
            return;
        if(!requestMap.containsKey(key)){
            return;
        }

        List<NetWorkRequestData> list = requestMap.get(key);
        if(list != null){
            // Without a socket client nothing is removed here, not even the matching entry.
            if(mSocketClient != null && list.size() >0){
                // Read before the loop because the first entry may itself be removed.
                int id = list.get(0).id;

                for(NetWorkRequestData item : list){
                    if(item.handler == handler){
                        // The loop walks a snapshot, so removal by reference is safe; the
                        // duplicate check on subscribe keeps at most one match per list.
                        list.remove(item);
                    }
                }

                if(list.size() == 0){
                    mSocketClient.UnSubSocketApi(id);
                    requestMap.remove(key);
                }
            }
        }

    }


    /**
     * One entry per observer of a key. As a non-static inner class, each entry holds a reference
     * to its controller.
     */
    public class NetWorkRequestData<T,M>{
        public WebSocketBaseBean socketBaseBean;
        /**
         * Socket subscription id, identical across a key's entries, or -1 when no socket client
         * existed at subscribe time.
         */
        public int id;
        public Class<T> responseClass;
        public NetWorkObserver<T> handler;

        /**
         * Only the first entry's httpParam is ever sent when polling.
         */
        public IParams httpParam;
        public Class<M> responseHttpClass;
        public NetWorkObserver<M> handlerHttp;
    }
}

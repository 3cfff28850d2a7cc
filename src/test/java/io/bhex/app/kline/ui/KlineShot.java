package io.bhex.app.kline.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.bhex.app.Wait;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class KlineShot {
    @Test
    public void shot() throws Exception {
        StandInServer.start();
        final List<NewCoinPairListBean> symbols = new ArrayList<>();
        SymbolDataManager.GetInstance().getNewCoinPairList(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean data) {
                symbols.add(data);
            }
        });
        Wait.until(() -> !symbols.isEmpty());
        Intent intent = new Intent().putExtra("symbols", SymbolDataManager.GetInstance().getSymbolInfoById("BTCUSDT"));
        intent.putExtra("intent_depthview", true);
        ActivityController<KlineActivity> c = Robolectric.buildActivity(KlineActivity.class, intent).setup();
        long end = System.currentTimeMillis() + 4000;
        Wait.until(() -> System.currentTimeMillis() > end);
        android.support.v7.widget.RecyclerView rv = c.get().findViewById(io.bhex.app.R.id.recyclerView);
        System.out.println("BOOK adapter=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + rv.getChildCount() + " h=" + rv.getHeight());
        View root = c.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/kline-" + "depth.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        c.pause().stop().destroy();
    }
}

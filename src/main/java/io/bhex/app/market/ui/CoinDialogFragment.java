/*
 * Shows a full-screen dialog listing spot symbols, loaded when its view is created, with the
 * caller's current symbol highlighted. The constructor carries the window background, the current
 * symbol and a dismiss listener. onStart stretches the window and applies the background. A tap
 * posts the chosen bean on the default EventBus to whatever subscribes to CoinPairBean, then
 * dismisses; onDismiss forwards to the caller's listener.
 */
package io.bhex.app.market.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.data_manager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The trade page's symbol picker: the spot symbols over the page's blurred screen, the current one
 * marked; a tap sends the chosen symbol (to switch the trade page) and closes the picker.
 */
public class CoinDialogFragment extends DialogFragment {

    private Drawable background;
    private CoinPairBean current;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * This list is final and is handed to the adapter by reference, so reloads must clear and
     * refill this same list rather than assign a new one.
     */
    private final List<CoinPairBean> symbols = new ArrayList<>();
    private SymbolAdapter adapter;

    /**
     * The framework uses this constructor when it recreates the fragment; then background, current
     * and the listener are null, and each use of them checks for that.
     */
    public CoinDialogFragment() {
    }

    public CoinDialogFragment(Drawable background, CoinPairBean current, DialogInterface.OnDismissListener onDismissListener) {
        this.background = background;
        this.current = current;
        this.onDismissListener = onDismissListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set. DialogFragment
        // sets the content after this method returns, so this is the place to request it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coin_layout, container, false);
        RecyclerView list = view.findViewById(R.id.coin_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SymbolAdapter(symbols);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View v, int position) {
                // The position indexes symbols directly, because the adapter shows exactly that
                // list with nothing added before it.
                CoinPairBean bean = symbols.get(position);
                // The flag is set on the bean itself before posting, so subscribers read it from
                // the event object.
                bean.setNeedSwitchTradeTab(true);
                EventBus.getDefault().post(bean);
                // Allowing state loss lets a tap that lands after the activity saved its state
                // still close the picker.
                dismissAllowingStateLoss();
            }
        });
        list.setAdapter(adapter);
        loadSymbols();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() can be null, for example when the fragment is not shown as a dialog, so the
        // window calls are guarded.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // The window fills the screen, so the background drawable covers the whole page behind
            // the list.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (background != null) {
                window.setBackgroundDrawable(background);
            }
        }
    }

    private void loadSymbols() {
        SymbolDataManager.GetInstance().getNewCoinPairList(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                // The response can arrive after the fragment is removed; isAdded() then leaves the
                // list and adapter alone. A failure leaves the list as it was, which is empty on
                // first load.
                if (CodeUtils.isSuccess(response, true) && response.symbol != null && isAdded()) {
                    symbols.clear();
                    symbols.addAll(response.symbol);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    private class SymbolAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {

        SymbolAdapter(List<CoinPairBean> data) {
            super(R.layout.item_coin_pair_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CoinPairBean item) {
            // Rows are compared by symbol id, not by object, so a freshly loaded bean for the same
            // symbol still highlights. With a null current no row is highlighted.
            boolean selected = current != null && item.getSymbolId().equals(current.getSymbolId());
            helper.setText(R.id.coin_pair_name, item.getBaseTokenName() + "/" + item.getQuoteTokenName());
            helper.setTextColor(R.id.coin_pair_name, mContext.getResources().getColor(selected ? R.color.blue : R.color.dark));
        }
    }
}

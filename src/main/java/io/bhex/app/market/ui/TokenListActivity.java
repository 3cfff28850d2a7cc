/*
 * Lists every token in a letter-indexed list with sticky letter headers and a side index bar, and
 * opens either the deposit or the withdraw flow for the tapped token. The mode comes from the
 * isDeposit intent extra read in initView and is checked on each tap. The presenter delivers
 * tokens through showTokenList, which tags each token with its first letter and sorts the list. On
 * its first call it also builds the adapter, divider, scroll helper and index-bar wiring, all of
 * which read the same adapter; later calls only swap the data. User info is requested on every
 * resume, and each change to the search box is forwarded to the presenter's search.
 */
package io.bhex.app.market.ui;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGADivider;
import cn.bingoogolapple.baseadapter.BGARVVerticalScrollHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.market.presenter.TokenListPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.view.index.CharacterParser;
import io.bhex.app.view.index.IndexView;
import io.bhex.app.view.index.PinyinComparator;
import io.bhex.app.view.index.adapter.RecyclerIndexAdapter;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.Collections;
import java.util.List;

/**
 * 所有币种列表
 *
 */
public class TokenListActivity extends BaseActivity<TokenListPresenter, TokenListPresenter.TokenListUI> implements TokenListPresenter.TokenListUI,View.OnClickListener , TextWatcher{


    private RecyclerView recyclerView;
    private RecyclerIndexAdapter mAdapter;
    private BGARVVerticalScrollHelper mRecyclerViewScrollHelper;
    private IndexView indexView;
    private TextView indexViewTipsTv;
    private View emptyView;
    /**
     * True opens deposit and false opens withdraw; it is set once in initView and read on every
     * item tap.
     */
    private boolean isDeposit;

    @Override
    protected TokenListPresenter createPresenter() {
        return new TokenListPresenter();
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_token_list_layout;
    }


    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null){
            // A missing extra counts as deposit, so only an explicit false selects withdraw. If
            // there is no intent, the field keeps its default of false.
            isDeposit = intent.getBooleanExtra("isDeposit", true);
        }
        FrameLayout framLayout = viewFinder.find(R.id.framLayout);
        recyclerView = viewFinder.find(R.id.recyclerView);
        indexView = viewFinder.find(R.id.indexview);
        indexViewTipsTv = viewFinder.textView(R.id.indexview_tip_tv);
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, framLayout, false);
        // The index bar shows the currently selected letter in this TextView.
        indexView.setTipTv(indexViewTipsTv);
    }


    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.search_cancel).setOnClickListener(this);
        viewFinder.editText(R.id.search_edit).addTextChangedListener(this);
        findViewById(R.id.input_clear).setOnClickListener(this);
    }


    @Override
    protected TokenListPresenter.TokenListUI getUI() {
        return this;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on each resume, not just once, so the info read by the withdraw check reflects
        // changes made while this screen was in the background.
        getPresenter().getUserInfo();
    }

    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        // The presenter has saved it; the withdraw rule (IntentUtils.goWithdrawIfSecured) reads it there.
    }

    @Override
    public void showTokenList(List<QuoteTokensBean.TokenItem> tokenList) {
        // A null list skips the letter tagging and sorting and goes straight to the adapter code
        // below.
        if (tokenList != null){
            PinyinComparator comparator = new PinyinComparator();
            CharacterParser characterParser = CharacterParser.getInstance();
            // 汉字转换成拼音
            for (QuoteTokensBean.TokenItem item:tokenList){
                // The first character of the name's pinyin spelling, upper-cased, becomes the
                // item's category letter. The sticky headers and the index bar both find groups by
                // this letter.
                String sortString = characterParser.getSelling(item.getTokenName()).substring(0, 1).toUpperCase();
                item.setFirstLetter(sortString);
            }

            // 根据a-z进行排序源数据
            Collections.sort(tokenList, comparator);
        }

        // All wiring happens only on the first call. Repeating it would stack another divider
        // decoration and more listeners each time, so later calls only replace the data.
        if (mAdapter == null){
            mAdapter = new RecyclerIndexAdapter(tokenList);
            mAdapter.setEmptyView(emptyView);
            mAdapter.isFirstOnly(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads the adapter's current data, so a click maps to the token shown at that
                    // position after any data swap.
                    List<QuoteTokensBean.TokenItem> list = adapter.getData();
                    if (list != null){
                        QuoteTokensBean.TokenItem item = list.get(position);
                        if (item != null){
                            if(isDeposit) {
                                IntentUtils.goMyAssetTokenDeposit(item.getTokenId(), TokenListActivity.this);
                            } else {
                                // The withdraw route is skipped while the activity is finishing,
                                // for example after cancel was tapped.
                                if (!isFinishing()) {
                                    IntentUtils.goWithdrawIfSecured(item.getTokenId(), TokenListActivity.this);
                                }
                            }
                        }
                    }
                }
            });

            // Feeds the sticky divider three things: whether a position starts a letter group,
            // that group's letter, and which item is at the top.
            BGADivider.StickyDelegate delegate = new BGADivider.StickyDelegate() {
                @Override
                protected boolean isCategoryFistItem(int position) {
                    return mAdapter.isCategory(position);
                }

                @Override
                protected String getCategoryName(int position) {
                    QuoteTokensBean.TokenItem model = mAdapter.getItem(position);
                    return model.getFirstLetter();
                }

                @Override
                protected int getFirstVisibleItemPosition() {
                    // Reads the field at call time. The field is assigned just below, after the
                    // decoration is added, and both steps finish in this method before any draw
                    // can call this.
                    return mRecyclerViewScrollHelper.findFirstVisibleItemPosition();
                }
            };

            recyclerView.addItemDecoration(BGADivider.newBitmapDivider()
                    .setStartSkipCount(0)
                    .setMarginLeftResource(R.dimen.app_margin_left)
                    .setMarginRightResource(R.dimen.app_margin_right)
                    .setDelegate(delegate));

            mRecyclerViewScrollHelper = BGARVVerticalScrollHelper.newInstance(recyclerView, new BGARVVerticalScrollHelper.SimpleDelegate() {
                @Override
                public int getCategoryHeight() {
                    // Passes the sticky header's height to the scroll helper.
                    return delegate.getCategoryHeight();
                }
            });


            indexView.setDelegate(new IndexView.Delegate() {
                @Override
                public void onIndexViewSelectedChanged(IndexView indexView, String text) {
                    // Maps the tapped letter to the first adapter position of that group; -1 means
                    // no token starts with that letter, so the list stays where it is. For
                    // example, tapping E when the groups are A, B and E scrolls to the first E
                    // token.
                    int position = mAdapter.getPositionForCategory(text.charAt(0));
                    if (position != -1) {
                        mRecyclerViewScrollHelper.smoothScrollToPosition(position);
                    }
                }
            });

        } else {
            // Keeps the adapter, divider and index bar set up on the first call and only replaces
            // the list.
            mAdapter.setNewData(tokenList);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                KeyBoardUtil.closeKeybord(viewFinder.editText(R.id.search_edit), this);
                finish();
                break;
            case R.id.input_clear:
                // Clearing the text fires onTextChanged, which sends an empty search to the
                // presenter.
                viewFinder.editText(R.id.search_edit).setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Hides the keyboard and still lets the default back handling run.
            KeyBoardUtil.closeKeybord(viewFinder.editText(R.id.search_edit), this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The box gets the grey style when empty and the dark style once it has text. Every
        // change, including clearing, is forwarded as a search.
        if (TextUtils.isEmpty(s.toString())) {
            viewFinder.editText(R.id.search_edit).setTextAppearance(this, R.style.H4_Grey_No_Bold);
        } else {
            viewFinder.editText(R.id.search_edit).setTextAppearance(this, R.style.H4_Dark);
        }
        getPresenter().search(s.toString());
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

}

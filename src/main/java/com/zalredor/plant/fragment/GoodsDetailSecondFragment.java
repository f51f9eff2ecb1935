/*
 * Shows the picture-and-text detail of a goods item as HTML in a WebView. initVariables reads the
 * id and URL from the arguments, and initViews gives the WebView default clients before asking the
 * presenter for the picture list by goods id. The presenter answers with onDetailPicList, which
 * loads the ready HTML string, or with onNoGoods, which is forwarded to the host
 * GoodsDetailActivity. parseContent2Html is a static helper that turns image URLs into that kind
 * of HTML.
 */
package com.zalredor.plant.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalredor.plant.R;
import com.zalredor.plant.activity.GoodsDetailActivity;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.contract.IGoodsDetailSecFragContract;
import com.zalredor.plant.presenter.GoodsDetailSecFragPresenterImpl;

import java.util.List;

/*
 *  宝贝详情的图文详情
 */
public class GoodsDetailSecondFragment extends AppBaseFragment<IGoodsDetailSecFragContract.IPresenter>
    implements IGoodsDetailSecFragContract.IView{

    /**
     * initVariables reads the goods id and goods URL from the arguments under these keys; only the
     * id is used for the query.
     */
    public static final String INPUT_GOODS_ID = "input_goods_id";
    public static final String INPUT_GOODS_URL = "input_goods_url";


    private WebView mContentView;

    private String mGoodsId;
    private String mGoodsUrl;


    @Override
    protected IGoodsDetailSecFragContract.IPresenter createPresenter() {
        return new GoodsDetailSecFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        mGoodsId = getArguments().getString(INPUT_GOODS_ID);
        mGoodsUrl = getArguments().getString(INPUT_GOODS_URL);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_goods_detail_sec;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {

        mContentView = (WebView) contentView.findViewById(R.id.webview);
        mContentView.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links are loaded inside this WebView rather than handed to
        // another app.
        mContentView.setWebViewClient(new WebViewClient());

        getPresenter().queryGoodsPicList(mGoodsId);
    }

    @Override
    public void onDetailPicList(String strHtml) {


        // The charset is named in the MIME type so non-ASCII text decodes as UTF-8; the base URL
        // is empty and no history URL is given.
        mContentView.loadDataWithBaseURL("", strHtml, "text/html; charset=UTF-8", null,null);
    }

    /*
     * 解析商品内容到HTML
     */
    public static String parseContent2Html(List<String> contentList, int width) {

        StringBuilder strHtml = new StringBuilder("");

        for (String imageUrl : contentList) {
            strHtml.append("<div style=\"margin: 0px 0px auto; background:#000; font-size:0px\">");
            strHtml.append("<img  src=\"" + imageUrl + "\" width=\"100%\" alt=\"\">");
            strHtml.append("</div>");
        }

        return strHtml.toString();
    }


    @Override
    public void onNoGoods() {
        ((GoodsDetailActivity)getActivity()).onNoGoods();
    }

}

/*
 * Binds a category's shop entries to list rows. FrescoHelper loads each SmallsBean's image URL
 * into the thumbnail, and the bean's title and remark fill the name and rebate-summary text views.
 */
package com.zalredor.plant.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.CategoryShopBean;
import com.zalredor.plant.utils.fresco.FrescoHelper;

/**
 * 店铺列表适配器
 */
public class CategoryListAdapter extends BaseQuickAdapter<CategoryShopBean.SmallsBean,BaseViewHolder> {

    public CategoryListAdapter(){
        // Uses a single row layout and starts with no data, which is given later through the base
        // adapter.
        super(R.layout.item_category_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryShopBean.SmallsBean shop) {
        SimpleDraweeView ivGoodsThumb = helper.getView(R.id.iv_ShopThumb);
        FrescoHelper.setImageUri(shop.getImgUrl(),ivGoodsThumb);
        helper.setText(R.id.tv_ShopName,shop.getTitle());
        helper.setText(R.id.tv_RebateSummary,shop.getRemark());
    }
}

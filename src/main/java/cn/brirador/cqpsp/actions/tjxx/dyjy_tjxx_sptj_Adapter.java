/*
 * Shows a grid of cells, each with an image fetched by URL through Universal Image Loader and a
 * title beneath it. The constructors cast the context to an Activity, read the screen width once
 * and fix every cell's width and height for either three or two columns. Data comes from the list
 * constructor or from setList, and nothing is shown until a list is present. For each position,
 * getView inflates the item layout, applies the fixed size to the image and hands the URL to the
 * shared loader, which fills the image asynchronously with placeholders for the loading, empty and
 * failed cases.
 */
package cn.brirador.cqpsp.actions.tjxx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.dyjy_entry;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 数据适配类 图片采用ImageLoader进行显示
 */
public class dyjy_tjxx_sptj_Adapter extends BaseAdapter {
    private Context context;
    private List<dyjy_entry> list = null;
    private ImageLoader imageLoader;
    private Activity activity;
    /**
     * Screen width divided by the column count, rounded down by integer division; for example, a
     * 1080 px display gives 360 with three columns or 540 with two.
     */
    private int item_width;
    /**
     * Derived from item_width so cells keep a fixed shape: 6/5 for three columns (360 gives 432)
     * and 9/16 for two columns (540 gives 4860/16 = 303 after truncation).
     */
    private int item_height;

    //构造函数
    public dyjy_tjxx_sptj_Adapter(Context context, Handler handler) {
        // Always uses the three-per-row sizing and leaves the list null, so setList must be called
        // before any cells appear.
        this(context, true);
    }

    /**
     * Sets up the image loader and item sizes as the three-a-row constructor below does.
     */
    public dyjy_tjxx_sptj_Adapter(Context context, List<dyjy_entry> list,Handler handler) {
        this(context, true);
        this.list=list;
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param numColumns3 显示列数问题 true 一行显示三个 否则 一行显示两个
     */
    public dyjy_tjxx_sptj_Adapter(Context context,boolean numColumns3) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // The cast requires an Activity; passing any other Context type throws ClassCastException
        // here, before the sizes are computed.
        this.activity = (Activity)context;
        if(numColumns3){
            item_width=activity.getWindowManager().getDefaultDisplay().getWidth()/3 ;
            item_height=item_width*6/5;
        }else {
            item_width=activity.getWindowManager().getDefaultDisplay().getWidth()/2 ;
            item_height=item_width*9/16;
        }
    }

    //设置需要显示的数据
    public void setList(List<dyjy_entry> list){
        this.list=list;
    }


    @Override
    public int getCount() {
        // A null list reports zero items, so the grid renders empty rather than failing before
        // data is supplied.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        //加载每个view
        view= LayoutInflater.from(context).inflate(R.layout.dyjy_tjsp_gv_item,null);
        dyjy_entry entry=list.get(index);
        //图片显示组件
        ImageView dyjy_sptj_img=(ImageView)view.findViewById(R.id.dyjy_sptj_img);
        // Every image box gets the same size fixed in the constructor, so cells line up regardless
        // of the downloaded picture's own dimensions.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(item_width-5,item_height);
        dyjy_sptj_img.setLayoutParams(params);
        //标题显示组件
        TextView dyjy_sptj_title = (TextView) view.findViewById(R.id.dyjy_sptj_title);
        //初始化ImageLoader 图片显示参数
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                // resource or drawable
                .showImageForEmptyUri(R.drawable.no_image)
                // resource or drawable
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                // resource or drawable
                .showImageOnLoading(R.drawable.dyjy_lodingtj_pic)
                .build();//构建完成
        //url 与 ImageView
        dyjy_sptj_img.setTag(entry.getImgUrl());
        // Loading is asynchronous: the loading drawable shows first, and no_image replaces it when
        // the URL is empty or the fetch fails. Both memory and disk caching are on, so scrolling
        // back does not download the picture again.
        imageLoader.displayImage(entry.getImgUrl(),dyjy_sptj_img,options);
        dyjy_sptj_title.setText(entry.getTitle());
        return view;
    }
}

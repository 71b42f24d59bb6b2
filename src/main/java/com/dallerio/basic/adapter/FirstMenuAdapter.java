/*
 * Lays out rows of up to four menu tiles, each row with a child panel that shows a progress bar
 * until child items exist and a grid once they do. Tapping a tile flips that tile's expand flag on
 * its FirstMenuBean, calls setExpandableAll on every other row if the tapped row still has a tile
 * open, and starts a LoadTask. The task calls the ClickCallBack loading hook, waits, fills the
 * shared childData field with ten placeholder items, then calls the loaded hook on the main
 * thread. Panel and grid visibility are recomputed from the flags and childData on every getView,
 * so changes appear only when rows are redrawn.
 */
package com.dallerio.basic.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.bean.FirstMenuBean;
import com.dallerio.basic.bean.GridViewBean;

import java.util.LinkedList;
import java.util.List;

public class FirstMenuAdapter extends BaseAdapter {
    private List<FirstMenuBean> listData;
    private Context context;
    private ClickCallBack callBack;
    /**
     * Shared by all rows: it stays null until the first LoadTask finishes its pause, and from then
     * on every expanded row shows the grid instead of the progress bar.
     */
    private LinkedList<GridViewBean> childData;

    public FirstMenuAdapter(List<FirstMenuBean> listData, Context context, ClickCallBack callBack) {
        this.listData = listData;
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is always inflated instead of reusing convertView, so no listeners or
        // visibility states carry over from an earlier row.
        convertView = LayoutInflater.from(context).inflate(R.layout.basic_menu_gridview_adapter, null);
        final FirstMenuBean fb = listData.get(position);
        View item1 = convertView.findViewById(R.id.item1);
        View item2 = convertView.findViewById(R.id.item2);
        View item3 = convertView.findViewById(R.id.item3);
        View item4 = convertView.findViewById(R.id.item4);
        View gridView = convertView.findViewById(R.id.mGridView);
        ProgressBar progressbar = (ProgressBar) gridView.findViewById(R.id.progressbar);
        // The entry animation is attached on every bind, whether or not the panel ends up visible.
        gridView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.gridview_in));
        // The panel is open when any of the four tile flags is set; for example, after only the
        // third tile is tapped, isExpand2 alone is true and the panel shows.
        gridView.setVisibility(fb.isExpand() || fb.isExpand1() || fb.isExpand2() || fb.isExpand3() ? View.VISIBLE
                : View.GONE);

        ImageView image1 = (ImageView) convertView.findViewById(R.id.image);
        TextView tv1 = (TextView) convertView.findViewById(R.id.menu_name);

        ImageView image2 = (ImageView) convertView.findViewById(R.id.image1);
        TextView tv2 = (TextView) convertView.findViewById(R.id.menu_name1);

        ImageView image3 = (ImageView) convertView.findViewById(R.id.image2);
        TextView tv3 = (TextView) convertView.findViewById(R.id.menu_name2);

        ImageView image4 = (ImageView) convertView.findViewById(R.id.image3);
        TextView tv4 = (TextView) convertView.findViewById(R.id.menu_name3);

        // Only a visible panel chooses between grid and progress bar; a hidden panel leaves both
        // as the layout defines them.
        if (gridView.getVisibility() == View.VISIBLE) {
            GridView gv = (GridView) convertView.findViewById(R.id.gridview);
            if (childData != null) {
                gv.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
            } else {
                gv.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
            }

        }
        // A null name leaves that slot with no image, no text and no click listener, so a row with
        // fewer than four entries has slots that ignore taps.
        if (fb.getMenuName() != null) {
            image1.setBackgroundResource(listData.get(position).getImageId());
            tv1.setText(listData.get(position).getMenuName());
            // The mark passed here, 1 to 4, selects which of the four expand flags a click
            // toggles.
            addOnClickListenner(gridView, item1, fb, 1);
        }

        if (fb.getMenuName1() != null) {
            image2.setBackgroundResource(listData.get(position).getImageId1());
            tv2.setText(listData.get(position).getMenuName1());
            addOnClickListenner(gridView, item2, fb, 2);
        }
        if (fb.getMenuName2() != null) {
            image3.setBackgroundResource(listData.get(position).getImageId2());
            tv3.setText(listData.get(position).getMenuName2());
            addOnClickListenner(gridView, item3, fb, 3);
        }
        if (fb.getMenuName3() != null) {
            image4.setBackgroundResource(listData.get(position).getImageId3());
            tv4.setText(listData.get(position).getMenuName3());
            addOnClickListenner(gridView, item4, fb, 4);
        }

        return convertView;
    }

    private void addOnClickListenner(final View gridView, final View v, final FirstMenuBean fb, final int mark) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mark) {
                case 1:
                    // 第一个点击
                    fb.setExpand(!fb.isExpand());
                    Log.e("点击view1", "点击view1");
                    setExpand(fb, 1);
                    break;
                case 2:
                    // 第二个点击
                    fb.setExpand1(fb.isExpand1() ? false : true);
                    Log.e("点击view2", "点击view2");
                    setExpand(fb, 2);

                    break;
                case 3:
                    // 第三个点击
                    fb.setExpand2(fb.isExpand2() ? false : true);
                    Log.e("点击view3", "点击view3");
                    setExpand(fb, 3);
                    break;
                case 4:
                    // 第四个点击
                    fb.setExpand3(fb.isExpand3() ? false : true);
                    Log.e("点击view4", "点击view4");
                    setExpand(fb, 4);
                    break;
                }
                // A new LoadTask starts on every click, including a click that closes a tile.
                new LoadTask().execute();
            }
        });
    }

    // 有一个展开的话，其它的都收起
    private void setExpand(FirstMenuBean fb, int mark) {
        // Other rows are changed only while the tapped row still has some tile open; closing the
        // row's last open tile leaves the other rows as they are.
        if (fb.isExpand() || fb.isExpand1() || fb.isExpand2() || fb.isExpand3()) {
            for (FirstMenuBean firstMenuBean : listData) {
                // Compared by reference, so only the tapped bean itself is skipped.
                if (firstMenuBean != fb) {
                    firstMenuBean.setExpandableAll();
                }
            }
        }
    }

    // 找到要加载的数据
    class LoadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The loading hook fires first; then the background thread pauses for two seconds
            // before the child list is rebuilt.
            try {
                callBack.LoadingCallBack();
                Thread.sleep(2000);
                // Each completed run assigns a fresh list, so repeated clicks do not pile up
                // entries.
                childData = new LinkedList<GridViewBean>();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Adds ten placeholder entries whose description is a fixed prefix followed by 0
            // through 9.
            for (int i = 0; i < 10; i++) {
                GridViewBean gb = new GridViewBean();
                gb.setActivityName(".....");
                gb.setDescribe("二级菜单" + i);
                childData.add(gb);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the host's loaded hook can update views
            // from here.
            callBack.LoadedCallBack();
        }
    }

    /**
     * Implemented by the host: LoadingCallBack is called at the start of each load and
     * LoadedCallBack after it completes.
     */
    public interface ClickCallBack {

        public void LoadingCallBack();

        public void LoadedCallBack();
    }

}

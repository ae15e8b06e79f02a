/*
 * Satisfaction survey screen for a chat agent. It shows the agent's name and portrait from the
 * intent extras, lists up to five rating options from the chat SDK, and lights stars to match the
 * chosen option. selectPosition ties the list, stars and submit button together. The adapter reads
 * it to highlight the chosen row, and submit sends that entry to the SDK, closing the screen on
 * success.
 */
package bridge.kefu.chat;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.lanritec.platform.R;

import com.bumptech.glide.Glide;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.SubmitInvestigateListener;
import com.moor.imkf.model.entity.Investigate;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：评价界面
 */

public class InvestigateActivity extends MyBaseActivity implements View.OnClickListener {
    private List<Investigate> list;
    private List<ImageView> starList;
    /**
     * Index of the chosen option in list; -1 means nothing is chosen yet, which blocks submission.
     */
    private int selectPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kf_activity_investigate);
        setupView();

    }

    private void setupView() {
        LinearLayout top_bg = findViewById(R.id.top_bg);
        // Header height keeps a 480:1080 ratio to the inherited width; for example, width 720
        // gives 720*480/1080 = 320.
        int height = width * 480 / 1080;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        top_bg.setLayoutParams(layoutParams);
        // On API levels above KitKat, the header is pushed down by the system status bar height
        // when that dimension exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                top_bg.setPadding(0, statusBarHeight, 0, 0);
            } else {
                top_bg.setPadding(0, 0, 0, 0);
            }
        }
        TextView title = findViewById(R.id.title);
        ImageView portrait = findViewById(R.id.portrait);
        ListView listview = findViewById(R.id.listview);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        starList = new ArrayList<>();
        ImageView star1 = findViewById(R.id.star1);
        ImageView star2 = findViewById(R.id.star2);
        ImageView star3 = findViewById(R.id.star3);
        ImageView star4 = findViewById(R.id.star4);
        ImageView star5 = findViewById(R.id.star5);
        starList.add(star1);
        starList.add(star2);
        starList.add(star3);
        starList.add(star4);
        starList.add(star5);


        String name = getIntent().getStringExtra("name");
        String portraitPath = getIntent().getStringExtra("portrait");
        title.setText("我是" + name + " " + "请对我的服务进行评价");
        // A fixed query suffix is appended to the portrait URL before Glide loads it.
        Glide.with(this).load(portraitPath + "?imageView2/0/w/100/h/100").placeholder(R.drawable.kf_head_default_local).into(portrait);
        // The SDK's list is kept in this field and trimmed in place; later clicks and submit index
        // into this same list.
        this.list = IMChatManager.getInstance().getInvestigate();

        // With no options the method stops here, so no adapter is set and selectPosition can never
        // change.
        if (list.size() == 0) return;
        // Only five star views exist, so entries past index 4 are dropped; for example, seven
        // options become the first five.
        if (list.size() > 5) {
            List<Investigate> list_remove = new ArrayList<>();
            for (int i = 5; i < list.size(); i++) {
                list_remove.add(list.get(i));
            }
            list.removeAll(list_remove);
        }

        // Records the longest option name for the adapter's padding and makes one star visible per
        // remaining option.
        int maxTextLength =0;
        for (int i = 0; i < list.size(); i++) {
            Investigate investigate = list.get(i);
            if (maxTextLength<investigate.name.length()){
                maxTextLength = investigate.name.length();
            }
            starList.get(i).setVisibility(View.VISIBLE);
        }

        final EvaluateAdapter mAdapter = new EvaluateAdapter(list,maxTextLength);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                mAdapter.notifyDataSetChanged();
                // Star i is lit when i < list.size() - position, so the first row lights every
                // star and the last row lights one; with five options, clicking position 1 lights
                // stars 0 to 3.
                for (int i = 0; i < starList.size(); i++) {
                    if (i<list.size()-position){
                        starList.get(i).setImageResource(R.drawable.kf_star_select);
                    }else {
                        starList.get(i).setImageResource(R.drawable.kf_star_normal);
                    }
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.submit) {
            if (selectPosition == -1) {
                Toast.makeText(this, "请先评价", Toast.LENGTH_SHORT).show();
                return;
            }
            // selectPosition holds a valid index here because it only ever takes adapter positions
            // from the click listener.
            Investigate investigate = list.get(selectPosition);
            // On failure the screen stays open with the choice intact, so the user can submit
            // again.
            IMChatManager.getInstance().submitInvestigate(investigate, new SubmitInvestigateListener() {
                @Override
                public void onSuccess() {
                    Toast.makeText(InvestigateActivity.this, "评价提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFailed() {
                    Toast.makeText(InvestigateActivity.this, "评价提交失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private class EvaluateAdapter extends BaseAdapter {
        private List<Investigate> list;
        private int maxTextLength;

        public EvaluateAdapter(List<Investigate> list,int maxTextLength) {
            // A null list becomes an empty one, giving a count of zero rows.
            if (list == null) {
                this.list = new ArrayList<>();
            } else {
                this.list = list;
            }
            this.maxTextLength = maxTextLength;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.kf_investigate_item1, parent, false);
            ImageView select = view.findViewById(R.id.select);
            TextView desc = view.findViewById(R.id.desc);
            TextView holder = view.findViewById(R.id.holder);

            // The row matching selectPosition gets the chosen icon and orange text, and every
            // other row is reset, because notifyDataSetChanged redraws all rows after a click.
            if (selectPosition == position) {
                select.setImageResource(R.drawable.kf_choise_alive);
                desc.setTextColor(Color.rgb(249, 104, 66));
            } else {
                select.setImageResource(R.drawable.kf_choise_none);
                desc.setTextColor(Color.rgb(98, 98, 98));
            }

            desc.setText(list.get(position).name);

            // Pad shorter names so all entries line up
            StringBuffer sb = new StringBuffer();
            // Adds one filler character for each character this name is shorter than the longest;
            // with a longest of 4, a 2-character name gets 2 fillers and the longest gets none.
            for (int i = 0; i < maxTextLength - list.get(position).name.length(); i++) {
                sb.append("空");
            }
            holder.setText(sb.toString());


            return view;
        }
    }
}

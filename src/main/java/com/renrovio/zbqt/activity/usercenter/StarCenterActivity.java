/*
 * Shows the member's star level and points. initView places three level markers and their labels
 * along the bar and loads the avatar. setOnClick reads stars and integral from the intent extras,
 * writes how many points remain to the next level and starts the animation. startTast counts up on
 * a worker thread and posts each value through handler, which sets the progress bar on the main
 * thread. The bar's maximum is 30000, the V5 threshold.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

/**
 * 星等级中心
 */

public class StarCenterActivity extends MBaseActivity {

    private RelativeLayout pointLayout,textLayout;
    private float integral;//积分
    private TextView lastTv,memberTv;
    private ProgressBar progressBar;
    private CircleImageView circleImageView;
    /**
     * Animation position, advanced by the worker thread in startTast from 0.
     */
    int count = 0;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_star_center);
        circleImageView=(CircleImageView) findView(R.id.starcenter_headimg);
        memberTv=(TextView) findView(R.id.starcenter_v_tv);
        lastTv=(TextView) findView(R.id.startcenter_last_tv);
        progressBar=(ProgressBar)findView(R.id.starcenter_progress);
        pointLayout=(RelativeLayout) findView(R.id.star_point_linearlayout);
        textLayout=(RelativeLayout) findView(R.id.star_text_linearlayout);

        // Both widths are split into nine equal units, with markers at units 1, 3 and 6. For
        // example, if the screen minus 70dp comes to 870 px, wI is 96 after integer division, and
        // the markers sit 96, 288 and 576 px from the left.
        final int width = DeviceUtil.getScreenWidth(this) - DeviceUtil.dip2px(this,70);//星级进度条长度
        final int width2 = DeviceUtil.getScreenWidth(this) - DeviceUtil.dip2px(this,48);//文本宽度
        final int wI = width / 9;//一个积分的宽度
        final int wI2 = width2 / 9;//一个积分的宽度
        pointLayout.addView(addPoint(wI));
        pointLayout.addView(addPoint(wI * 3));
        pointLayout.addView(addPoint(wI * 6));


        // Labels use the wider text row and are pulled left of their unit boundary by 15, 21 and
        // 31 dp.
        textLayout.addView(addTextV(wI2 - DeviceUtil.dip2px(15), "V2", "积分值3000"));
        textLayout.addView(addTextV(wI2 * 3 - DeviceUtil.dip2px(21), "V3", "积分值9000"));
        textLayout.addView(addTextV(wI2 * 6 - DeviceUtil.dip2px(31), "V4", "积分值18000"));

        String user_img=getUser_2().getUser_img();
        if(!TextUtils.isEmpty(user_img)){
            // Load failures are ignored, so the image view keeps whatever it showed before.
            OkHttpUtils.get()
                    .url(user_img)
                    .build()
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            circleImageView.setImageBitmap(response);
                        }
                    });
        }


    }

    @Override
    protected void setOnClick() {
        if(Btitle!=null){
            Btitle.setText("会员等级");
        }
        Bundle bundle=getIntent().getExtras();
        // A missing key reads as 0, which gives the text V0 and a score of 0.
        float stars=bundle.getFloat("stars");
        integral=bundle.getFloat("integral");
        memberTv.setText("示例会员V"+(int)stars);
        MyLog.tlog("info","积分 = "+integral);
        // The thresholds for V2 to V5 are 3000, 9000, 18000 and 30000. The gap is cast to int, so
        // a score of 2500 shows 500 and a score of 2999.5 shows 0.
        if(integral<3000){
            lastTv.setText("还差"+(int)(3000-integral)+"分将升级为V2");
        }else if(integral<9000){
            lastTv.setText("还差"+(int)(9000-integral)+"分将升级为V3");
        }else if(integral<18000){
            lastTv.setText("还差"+(int)(18000-integral)+"分将升级为V4");
        }else if(integral<30000){
            lastTv.setText("还差"+(int)(30000-integral)+"分将升级为V5");
        }else if(integral>=30000){
            lastTv.setText("您已升到最高等级V5");
        }
        // Set before the animation starts, so each posted value is measured against the V5
        // threshold.
        progressBar.setMax(30000);
        startTast();

    }
    //进度条的更新请在子线程里进行
    private void startTast() {
        // Fractional points are truncated. For example, 9000 gives a step of 450, so the loop
        // posts 0, 450 and so on up to 8550: twenty updates 50 ms apart, about one second. A score
        // of zero or less posts nothing.
        final int integralJF=(int)integral;
        //每次至少前进1，避免积分小于20时死循环
        final int step=Math.max(1,integralJF / 20);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (count < integralJF) {
                    Message message = Message.obtain();
                    message.arg1 = count;
                    handler.sendMessage(message);
                    count = count + step;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * handleMessage runs there. handleMessage is the only place the bar's progress is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = msg.arg1;
            progressBar.setProgress(count);
        }
    };
    /**
     * 添加星级点
     *
     * @return 返回点的view
     */
    private ImageView addPoint(int left) {
        // Each marker is a 10dp square icon placed only by its left margin; its vertical position
        // is the RelativeLayout default.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.icon_starcenter);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.width = DeviceUtil.dip2px(this, 10);
        params.height = DeviceUtil.dip2px(this, 10);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * 添加文本
     *
     * @return 返回view
     */
    private View addTextV(int left, String text1, String text2) {
        // Inflated without a parent, so the RelativeLayout params set below replace any root
        // params, and only the left margin positions the item.
        View view=getLayoutInflater().inflate(R.layout.starcenter_item,null);
        TextView textV=(TextView) view.findViewById(R.id.item_v_tv);
        TextView textVV=(TextView) view.findViewById(R.id.item_text_tv);
        textV.setText(text1);
        textVV.setText(text2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        view.setLayoutParams(params);
        return view;
    }

}

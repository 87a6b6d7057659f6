/*
 * Shows banner messages for a Cocos Lua layer as Android views added to a shared FrameLayout, then
 * tells Lua when each banner has gone. setMarqueeLayout must run first, because playMarquee and
 * its helpers read the static activity and container it stores. playMarquee moves to the UI
 * thread, parses the JSON into a MarqueeInfoModel and picks layouts by its way value. It fills
 * each row through setViewChild, then runs either a plain system ticker or a full banner with an
 * SVGA background and slide animations. Both paths, and the error path, end by calling toCocos
 * with "1", which runs the Lua callback on the GL thread.
 */
package com.ds.voicechat.cocos;

import static com.ds.voicechat.utils.ScreenUtils.dp2Px;
import static com.ds.voicechat.utils.ScreenUtils.dp2PxInt;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.voicechat.R;
import com.ds.voicechat.app.App;
import com.ds.voicechat.bean.MarqueeInfoModel;
import com.ds.voicechat.utils.glide.GlideUtils;
import com.ds.voicechat.widget.marquee.MarqueeView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.FileInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Holds only static state, so all banners share one activity, one container and one handler.
 */
public class MarqueePlay {

    /**
     * Activity used for inflating, resources and thread hops; until setMarqueeLayout runs it is
     * null, and playMarquee then throws at its first runOnUiThread call, outside any catch.
     */
    private static Cocos2dxActivity mContext;

    /**
     * Container that every banner view is added to and removed from; several banners can sit in it
     * at once if playMarquee is called again before one ends.
     */
    private static FrameLayout mFragment;

    /**
     * Must be called before playMarquee; calling it again redirects later banners and removals,
     * including removals of banners already showing, to the new container and activity.
     */
    public static void setMarqueeLayout(FrameLayout fragment, Cocos2dxActivity context) {
        mFragment = fragment;
        mContext = context;
    }

    // 将数据传回Cocos2d层
    private static void toCocos(int callBack, String params) {
        // The Lua function identified by the callback handle is invoked on the Cocos GL thread,
        // not on the UI thread where all banner code runs.
        mContext.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack, params));
    }

    /**
     * Shared by every banner: each one replaces it with a new Handler and each ending sets it to
     * null. Runnables already posted still run, because clearing the field cancels nothing.
     */
    private static Handler handler;

    /**
     *
     * @param callBack  回调给Lua
     * @param clickBack 点击图标时回调给Lua
     * @param jsonStr   主体字符串
     * @param roomName  当前房间名称
     * @param selfName  当前用户的昵称
     * @param selfId    当前用户的id
     */
    // 显示横幅消息
    public static void playMarquee(int callBack, int clickBack, String jsonStr, String roomName, String selfName, String selfId) {

        // Logs the raw JSON at error level before any parsing, so the input is visible even when
        // parsing later fails.
        Log.e("横幅消息", jsonStr);

        // All view creation and animation happen inside this UI-thread runnable, so playMarquee
        // returns before the banner is built.
        mContext.runOnUiThread(() -> {

            // Any exception from here on, such as bad JSON, a null way or path, or a failed cast,
            // ends in the catch below. There the banner comes off again, Lua still receives "1"
            // and an error report is sent. Exceptions raised later inside timers or animation
            // callbacks are not covered.
            View attached = null;
            try {

                // 将字符串解析为实体
                Gson gson = new GsonBuilder().setLenient().create();

                MarqueeInfoModel marqueeInfoModel = gson.fromJson(jsonStr, MarqueeInfoModel.class);

                final String way = marqueeInfoModel.getWay(); // 跑马灯类型
                String path = marqueeInfoModel.getPath(); // svga路径

                LayoutInflater inflater = LayoutInflater.from(mContext);
                // 得到rootView
                final View rootView = inflater.inflate(R.layout.marquee_layout, null);

                // 设置rootView的大小
                rootView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) dp2Px(mContext, 120F)
                ));

                // 类型8以外都添加到区域
                if (!way.equals("8"))
                    mFragment.addView(attached = rootView);

                // Each branch fills one or three of these rows; any left null are skipped when
                // rows are added to linearLayout.
                View item1 = null, item2 = null, item3 = null;

                // 得到滚动view
                final MarqueeView marqueeView = rootView.findViewById(R.id.marquee_view);

                // 滚动区域宽高自适应
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));

                // 横向展示三条文本
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                final ImageView iconWg = rootView.findViewById(R.id.icon_wg);
                final ImageView bigGiftImg = rootView.findViewById(R.id.big_gift_img);

                // Tapping the icon sends Lua the whole original JSON with every occurrence of
                // "roomtype" replaced by "gameid", including matches inside values, not only the
                // key.
                iconWg.setOnClickListener(view -> {
                    String params = jsonStr.replace("roomtype", "gameid");
                    toCocos(clickBack, params);
                });

                // Way "8" has no case below, so it lands in the default system branch, like any
                // unlisted value. It is the only way kept out of mFragment above; every other way
                // that reaches default takes the unused rootView off again.
                switch (way) {
                    // Ways 1 and 2 share one layout choice: a path containing "smashegg3" picks
                    // the item2 row and icon_wg2, and any other path picks item1 and icon_wg1.
                    case "1": // 礼物跑报0
                    case "2": // 私聊礼物报0
                        // 判断是单个礼物还是环礼
                        if (path.contains("smashegg3")) {
                            // 环礼
                            item1 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item2, null);
                            // Three identical rows go side by side in the horizontal strip, so the
                            // scrolling text carries the same content three times.
                            item2 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item2, null);
                            item3 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item2, null);

                            iconWg.setImageResource(R.drawable.icon_wg2);

                            // The cast assumes iconWg sits in a LinearLayout in marquee_layout;
                            // any other parent throws ClassCastException, which the outer catch
                            // handles.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconWg.getLayoutParams();
                            layoutParams.setMargins(0, dp2PxInt(mContext, 5), dp2PxInt(mContext, 45), 0);
                            iconWg.setLayoutParams(layoutParams);
                        } else {
                            // 单个礼物
                            item1 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item1, null);
                            item2 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item1, null);
                            item3 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item1, null);

                            iconWg.setImageResource(R.drawable.icon_wg1);

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconWg.getLayoutParams();
                            layoutParams.setMargins(0, 0, dp2PxInt(mContext, 25), 0);
                            iconWg.setLayoutParams(layoutParams);
                        }

                        iconWg.setVisibility(View.VISIBLE);

                        setViewChild(item1, way, marqueeInfoModel, roomName, selfName, selfId);
                        setViewChild(item2, way, marqueeInfoModel, roomName, selfName, selfId);
                        setViewChild(item3, way, marqueeInfoModel, roomName, selfName, selfId);
                        break;
                    case "3": // 魅力跑报
                    case "4": // 财富跑报
                        // Ways 3 and 4 use one item3 row, not three, and hide the click icon, so
                        // these banners cannot send clickBack.
                        item1 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item3, null);
                        setViewChild(item1, way, marqueeInfoModel, roomName, selfName, selfId);
                        iconWg.setVisibility(View.GONE);
                        break;
                    case "5": // 滚动横幅5
                        item1 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item5, null);
                        item2 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item5, null);
                        item3 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item5, null);

                        setViewChild(item1, way, marqueeInfoModel, roomName, selfName, selfId);
                        setViewChild(item2, way, marqueeInfoModel, roomName, selfName, selfId);
                        setViewChild(item3, way, marqueeInfoModel, roomName, selfName, selfId);

                        // 设置大礼物显示
                        bigGiftImg.setVisibility(View.VISIBLE);

                        // Way 5 also shows the model's img as a large gift picture next to the
                        // strip, and narrows the strip with 5 dp side margins.
                        GlideUtils.intoNoDefault(mContext,
                                marqueeInfoModel.getImg(), bigGiftImg);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marqueeView.getLayoutParams();
                        layoutParams.setMargins(dp2PxInt(mContext, 5), 0, dp2PxInt(mContext, 5), 0);
                        marqueeView.setLayoutParams(layoutParams);

                        iconWg.setImageResource(R.drawable.icon_wg5);
                        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) iconWg.getLayoutParams();
                        layoutParams5.setMargins(0, 0, dp2PxInt(mContext, 30), 0);
                        iconWg.setLayoutParams(layoutParams5);
                        iconWg.setVisibility(View.VISIBLE);
                        break;
                    case "6": // 显示升级横幅6
                        item1 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item6, null);
                        item2 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item6, null);
                        item3 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item6, null);

                        setViewChild(item1, way, marqueeInfoModel, roomName, selfName, selfId);
                        setViewChild(item2, way, marqueeInfoModel, roomName, selfName, selfId);
                        setViewChild(item3, way, marqueeInfoModel, roomName, selfName, selfId);

                        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) marqueeView.getLayoutParams();
                        // Way 6 shifts the scrolling strip 70 dp from the left edge.
                        layoutParams6.setMargins(dp2PxInt(mContext, 70), 0, 0, 0);
                        marqueeView.setLayoutParams(layoutParams6);

                        iconWg.setImageResource(R.drawable.icon_wg6);
                        LinearLayout.LayoutParams layoutParams66 = (LinearLayout.LayoutParams) iconWg.getLayoutParams();
                        layoutParams66.setMargins(dp2PxInt(mContext, 5), 0, dp2PxInt(mContext, 35), 0);
                        iconWg.setLayoutParams(layoutParams66);
                        iconWg.setVisibility(View.VISIBLE);
                        break;
                    case "7":
                        item1 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item7, null);
                        item2 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item7, null);
                        item3 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item7, null);

                        setViewChild(item1, way, marqueeInfoModel, roomName, selfName, selfId);
                        setViewChild(item2, way, marqueeInfoModel, roomName, selfName, selfId);
                        setViewChild(item3, way, marqueeInfoModel, roomName, selfName, selfId);

                        iconWg.setImageResource(R.drawable.icon_wg7);
                        iconWg.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) iconWg.getLayoutParams();
                        // dp2PxInt is given a float here, 3.5F, for a fractional top margin.
                        layoutParams7.setMargins(0, dp2PxInt(mContext, 3.5F), dp2PxInt(mContext, 30), 0);
                        iconWg.setLayoutParams(layoutParams7);
                        break;
                    case "9":
                        // Way 9 inflates a single item8 row; setViewChild does nothing for way 9,
                        // so the row keeps its layout content.
                        item1 = mContext.getLayoutInflater().inflate(R.layout.marquee_layout_item8, null);
                        setViewChild(item1, way, marqueeInfoModel, roomName, selfName, selfId);

                        iconWg.setImageResource(R.drawable.icon_wg9);
                        iconWg.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) iconWg.getLayoutParams();
                        layoutParams8.setMargins(0, dp2PxInt(mContext, 5), dp2PxInt(mContext, 40), 0);
                        iconWg.setLayoutParams(layoutParams8);
                        break;
                    default: // 系统跑报
                    {
                        // Removes the already attached main banner, since this branch shows a
                        // separate view. For way 8 the banner was never added, so the call finds
                        // nothing to remove.
                        mFragment.removeView(rootView);
                        View systemView = LayoutInflater
                                .from(mContext)
                                .inflate(R.layout.system_msg_layout, null);
                        // The system ticker is 30 dp tall, placed 30 dp below the top of the
                        // container.
                        FrameLayout.LayoutParams systemParams =
                                new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        dp2PxInt(mContext, 30F)
                                );
                        systemParams.setMargins(0, dp2PxInt(mContext, 30F), 0, 0);
                        systemView.setLayoutParams(systemParams);
                        mFragment.addView(systemView);

                        MarqueeView systemMarquee = systemView.findViewById(R.id.system_marquee);

                        // 添加文本
                        TextView text1 = new TextView(mContext);
                        text1.setText(marqueeInfoModel.getContent());
                        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        text1.setTextColor(mContext.getResources().getColor(R.color.white));

                        // The content appears twice with a run of blank text between, so the
                        // scroll shows one copy after the other with a gap.
                        TextView spacer = new TextView(mContext);
                        spacer.setText("              ");

                        TextView text2 = new TextView(mContext);
                        text2.setText(marqueeInfoModel.getContent());
                        text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        text2.setTextColor(mContext.getResources().getColor(R.color.white));

                        LinearLayout linearLayout1 = new LinearLayout(mContext);
                        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                        ));
                        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout1.setGravity(Gravity.CENTER);

                        linearLayout1.addView(text1);
                        linearLayout1.addView(spacer);
                        linearLayout1.addView(text2);

                        systemMarquee.addView(linearLayout1);

                        // Replaces the shared handler; myLooper here is the UI thread's looper,
                        // because this code runs inside runOnUiThread.
                        handler = new Handler(Looper.myLooper());

                        // Scrolling begins 5 seconds after the ticker appears, the same delay as
                        // the main banner.
                        handler.postDelayed(systemMarquee::startScroll, 5000);

                        final Animation animationLtoR = AnimationUtils.loadAnimation(mContext, R.anim.dialog_in_right);
                        final Animation animationRtoL = AnimationUtils.loadAnimation(mContext, R.anim.dialog_out_left);
                        // Slides in straight away; the exit is scheduled 15000 ms later whatever
                        // the model says, as giftduration is not read on this path.
                        systemView.startAnimation(animationLtoR);

                        handler.postDelayed(() -> {
                            systemView.startAnimation(animationRtoL);
                            // The removal waits 400 ms after the exit animation starts. The inner
                            // post goes through a Handler of its own, since another banner's end
                            // may have cleared the static field by then.
                            new Handler(Looper.myLooper()).postDelayed(() -> {
                                // Runs about 15400 ms after the ticker appeared: the 15000 ms wait
                                // plus the 400 ms exit delay.
                                Log.e("横幅消息", marqueeInfoModel.getGiftname() + "---结束");

                                // 停止滚动
                                systemMarquee.stopScroll();
                                // 移除View
                                mFragment.removeView(systemView);
                                // 移除handler
                                handler = null;
                                // 回调给Lua
                                toCocos(callBack, "1");
                            }, 400);
                        }, 15000);
                        // Returns so that the main banner setup below, which would use the
                        // rootView removed above, is skipped.
                        return;
                    }

                }

                // Rows are added in order item1, item2, item3; the strip holds one row for ways 3,
                // 4 and 9 and three rows for the other handled ways.
                if (item1 != null)
                    linearLayout.addView(item1);

                if (item2 != null)
                    linearLayout.addView(item2);

                if (item3 != null)
                    linearLayout.addView(item3);

                // 设置文本
                marqueeView.setParentView(linearLayout);

                // 开始滚动
                handler = new Handler(Looper.myLooper());

                // Scrolling starts 5 seconds after the banner is set up, while the slide-in lasts
                // only 700 ms, so the banner sits still briefly before it scrolls.
                handler.postDelayed(marqueeView::startScroll, 5000);

                // 设置动画
                final SVGAImageView svgaImg = rootView.findViewById(R.id.svga_bg);

                // 获得SVGAImageView的layoutparams
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) svgaImg.getLayoutParams();

                // 定义新的高度
                int newHeight;
                // Way 7 gets a 100 dp SVGA background and every other way 75 dp; the width is 375
                // dp in all cases.
                if (way.equals("7"))
                    newHeight = dp2PxInt(mContext, 100);
                else
                    newHeight = dp2PxInt(mContext, 75);

                // 定义新的宽度
                int newWidth = dp2PxInt(mContext, 375);

                // These params were cast to RelativeLayout.LayoutParams above, so svga_bg must sit
                // in a RelativeLayout in marquee_layout.
                params.height = newHeight;
                params.width = newWidth;

                // 设置布局的宽度和高度
                svgaImg.setLayoutParams(params);

                SVGAParser parser = new SVGAParser(mContext);

                // Once decoded, any running animation is stopped and the view is set to frame 0
                // without playing. A decode failure calls onError, which does nothing, so the
                // banner shows with no background.
                SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // Stopping first also clears what was shown before, since true is passed.
                        svgaImg.stopAnimation(true);
                        svgaImg.setVideoItem(videoItem);

                        // 预加载到第0帧
                        svgaImg.stepToFrame(0, true);
                    }

                    // Left empty: a failed decode neither removes the banner nor calls Lua early;
                    // the banner still ends through the animation below.
                    @Override
                    public void onError() {
                    }
                };

                // This inner catch keeps a bad URL or missing file from reaching the outer catch,
                // so such failures only print a stack trace and the banner still shows.
                try {
                    // A check by substring, not by prefix: any path containing "http", including
                    // https, is loaded as a URL. Otherwise any path containing "assets" is read
                    // from app assets; anything else is opened as a file.
                    if (path.contains("http")) {
                        // 网络加载
                        URL url = new URL(path);
                        parser.decodeFromURL(url, parseCompletion);
                    } else if (path.contains("assets")) {
                        // assets编译
                        String assetsName = path.replace("assets/", "");
                        parser.decodeFromAssets(assetsName, parseCompletion);
                    } else {
                        FileInputStream inputStream = new FileInputStream(path);
                        parser.decodeFromInputStream(inputStream, "", parseCompletion, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 设置动画动画的时间
                int duration = 15000;

                // The hold time is the larger of 15000 ms and giftduration seconds: "20" gives
                // 20000 ms, while "10" gives 10000 and keeps 15000. A non-number throws
                // NumberFormatException, caught by the outer catch.
                if (marqueeInfoModel.getGiftduration() != null
                        && !marqueeInfoModel.getGiftduration().isEmpty()) {

                    // Multiplying by 1000 can overflow int for very large values; a negative
                    // result then fails the comparison and 15000 is kept.
                    int giftDuration = Integer.parseInt(marqueeInfoModel.getGiftduration()) * 1000;

                    if (giftDuration > duration)
                        duration = giftDuration;
                }

                // 播放动画
                RelativeLayout relativeLayout = rootView.findViewById(R.id.marquee_layout);

                // Slides in from the right edge in 700 ms, waits for duration, then slides out to
                // the left in 350 ms; with 15000 the banner lasts about 16050 ms.
                ViewAnimator.animate(relativeLayout)
                        .translationX(App.SCREEN_WIDTH, 0)
                        .singleInterpolator(new DecelerateInterpolator())
                        .duration(700)
                        .start()
                        .thenAnimate(relativeLayout)
                        .translationX(0, -App.SCREEN_WIDTH)
                        .singleInterpolator(new AccelerateInterpolator())
                        .duration(350)
                        .startDelay(duration)
                        .onStop(() -> {
                            // Runs when the exit slide stops; this is the only place, besides the
                            // catch below, where a full banner is removed and Lua is told it
                            // finished.
                            Log.e("横幅消息", marqueeInfoModel.getGiftname() + "---结束");

                            // 停止滚动
                            marqueeView.stopScroll();
                            // 移除View
                            removeView(rootView);
                            // 移除handler
                            handler = null;
                            // 回调给Lua
                            toCocos(callBack, "1");
                        });


            } catch (Exception e) {
                // attached is set only after rootView was added, so failures before that point, or
                // for way 8, remove nothing.
                if (attached != null)
                    removeView(attached);
                // 回调给Lua
                toCocos(callBack, "1");
                // The error report carries a fixed message and the raw input JSON; a null jsonStr
                // is recorded as the text "null".
                Map<String, String> map = new HashMap<String, String>();
                map.put("message", "礼物横幅报错");
                map.put("detail", "" + jsonStr);
                // The map is sent as a JSON string through MobileData.
                MobileData.sendBuglyError(new Gson().toJson(map));
            }

        });

    }

    // 设置每一条跑马灯的内容
    private static void setViewChild(View view, String way, MarqueeInfoModel marqueeInfoModel,
                                     String roomName, String selfName, String selfId) {

        // Only the views that the chosen way needs are looked up, from the row view passed in.
        ImageView headImg, giftImg; // 头像、礼物
        ImageView levelImg; // 等级图片
        TextView text1, text2, text3, text4, levelNum; // 文本1、文本2、文本3、文本4、等级
        TextView actionTv; // 动词

        // 获取roomId
        String roomId;
        // The room id shown is goodid when that is non-empty, otherwise roomid: goodid "" with
        // roomid "123" shows "123".
        if (TextUtils.isEmpty(marqueeInfoModel.getGoodid()))
            roomId = marqueeInfoModel.getRoomid();
        else
            roomId = marqueeInfoModel.getGoodid();

        // Only playMarquee calls this, and only for ways 1 to 7 and 9, so the default branch below
        // serves way 7 alone.
        switch (way) {
            case "1": // 礼物跑报0
            case "2": // 私聊跑报
                // 找到对应的View
                text1 = view.findViewById(R.id.text1);
                text2 = view.findViewById(R.id.text2);
                text3 = view.findViewById(R.id.text3);
                giftImg = view.findViewById(R.id.gift_img);

                actionTv = view.findViewById(R.id.action_text);

                // 设置文本
                text1.setText(selfName);
                // Formats as the room name followed by the fixed room text with the chosen id,
                // e.g. roomId "123" yields the name, then "房间(ID:123)".
                text2.setText(String.format("%s房间(ID:%s)", roomName, roomId));
                // Gift name and rewardnum joined by "x": "Rose" and "3" give "Rosex3".
                text3.setText(String.format("%sx%s", marqueeInfoModel.getGiftname(), marqueeInfoModel.getRewardnum()));

                // 设置显示的值
                if (!marqueeInfoModel.getAction().isEmpty()) {
                    // The row keeps its layout's action text unless the model gives a non-empty
                    // one; a null action throws, ending in playMarquee's catch.
                    actionTv.setText(marqueeInfoModel.getAction());
                }

                // 加载图片
                GlideUtils.intoNoDefault(mContext,
                        marqueeInfoModel.getGifturl(), giftImg);
                break;
            case "3": // 魅力跑报
            case "4": // 财富跑报
                // The head_img, level_img and level_num ids must exist in the item3 layout; a
                // missing one gives null and the setter throws.
                headImg = view.findViewById(R.id.head_img);
                text1 = view.findViewById(R.id.text1);
                text2 = view.findViewById(R.id.text2);
                levelImg = view.findViewById(R.id.level_img);
                levelNum = view.findViewById(R.id.level_num);

                // 加载头像和等级的图片
                GlideUtils.loadRoundImage(mContext,
                        marqueeInfoModel.getHeadimgurl(), headImg);

                // 设置用户的昵称
                text1.setText(selfName);

                // 设置第二个文本
                if (way.equals("3")) {
                    // 魅力
                    text2.setText("魅力等级提升");
                } else {
                    // 财富
                    text2.setText("财富等级提升");
                }

                // The level picture comes from the model's img field.
                GlideUtils.intoNoDefault(mContext,
                        marqueeInfoModel.getImg(), levelImg);

                // 设置级数
                levelNum.setText(marqueeInfoModel.getGradelevel());
                // text2 has one label for way 3 and another for every other way reaching here,
                // which is only way 4.
                break;
            case "5": // 滚动横幅
                text1 = view.findViewById(R.id.text1);
                text2 = view.findViewById(R.id.text2);
                text3 = view.findViewById(R.id.text3);
                text4 = view.findViewById(R.id.text4);
                giftImg = view.findViewById(R.id.gift_img);

                // 设置文本
                text1.setText(selfName);
                text2.setText(String.format("%s房间(ID:%s)", roomName, roomId));
                // Way 5 shows the caller-supplied selfId as plain text in text3.
                text3.setText(selfId);
                // Uses giftcount, where ways 1 and 2 use rewardnum, for the number after "x".
                text4.setText(String.format("%sx%s", marqueeInfoModel.getGiftname(), marqueeInfoModel.getGiftcount()));

                // 加载图片
                GlideUtils.intoNoDefault(mContext,
                        marqueeInfoModel.getImg(), giftImg);
                // Way 5 loads img into each row's gift image, as well as into the large picture
                // set by playMarquee.
                break;
            case "6": // 显示升级
                text1 = view.findViewById(R.id.text1);
                giftImg = view.findViewById(R.id.gift_img);

                // 设置用户的昵称
                text1.setText(selfName);

                // 加载图片
                GlideUtils.intoNoDefault(mContext,
                        marqueeInfoModel.getImg(), giftImg);
                // Way 6 sets only the nickname and one picture; its other row content comes from
                // the layout.
                break;
            case "9":
                // 此类型不设置子项内容
                break;
            // Handles only way 7: it fills head, two texts and a diamond count from sendnum.
            default: // 其他类型
                headImg = view.findViewById(R.id.head_img);
                text1 = view.findViewById(R.id.text1);
                text2 = view.findViewById(R.id.text2);
                text3 = view.findViewById(R.id.text3);
                giftImg = view.findViewById(R.id.gift_img);

                // 设置文本内容
                text1.setText(selfName);
                text2.setText(String.format("%s房间(ID:%s)", roomName, roomId));
                // The sendnum value is inserted into the fixed diamond text.
                text3.setText(String.format("发出%s钻石", marqueeInfoModel.getSendnum()));

                // 加载头像的图片
                GlideUtils.loadRoundImage(mContext,
                        marqueeInfoModel.getHeadimgurl(), headImg);

                // 加载图片
                GlideUtils.intoNoDefault(mContext,
                        marqueeInfoModel.getImg(), giftImg);
                // Both pictures are loaded with GlideUtils, the head image as a round image.
                break;
        }
    }

    // 移除某个View
    private static void removeView(View view) {
        // Failures in removal are printed and swallowed, so a banner's end still goes on to clear
        // the handler and call Lua.
        try {
            // 有时候可能为空指针异常
            mFragment.removeView(view);
        } catch (Exception e) {
            // Only the stack trace is printed; the view may stay in the container.
            e.printStackTrace();
        }
    }
}

/*
 * Horizontal RecyclerView that measures to its full content height and can auto-scroll its items
 * forward to the end and then back to the start. start posts AutoPollTask, which moves the list 10
 * px per step. The task reposts itself on the next animation frame while running and canRun are
 * both true on the view. stop clears running and removes any pending post. The layout manager must
 * be a LinearLayoutManager, or the cast in the task throws.
 */
package com.telvelin.mp.api.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 没有滑动事件的自定义轮播
 */
public class NoScrollowRecycleView extends RecyclerView {
    AutoPollTask autoPollTask = new AutoPollTask(this);
    /**
     * With zero delay, each step runs on the next frame, so at 60 frames per second the list moves
     * about 600 px per second.
     */
    private static final long TIME_AUTO_POLL = 0;
    private boolean running; //正在运行
    private boolean canRun;//可以运行
    public NoScrollowRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollowRecycleView(Context context) {
        super(context);
    }

    public NoScrollowRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        // Stopping first removes any pending task, so two step chains are not queued at once.
        if (running)
            stop();
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    public void startAutoScrolling() {
        // Unlike start, this leaves a running chain alone instead of restarting it.
        if (running) {
            return;
        }
        start();
    }

    public void stopAutoScrolling(){
        stop();
    }

    public boolean isAutoScrolling() {
        return running;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        //高度按内容全部展开
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private static class AutoPollTask implements Runnable {
        /**
         * The weak reference keeps a queued task from holding a detached view in memory; run does
         * nothing once the view is collected.
         */
        private final WeakReference<NoScrollowRecycleView> mReference;
        // true--递增到末尾后做递减
        // false--递减到开头后做递增
        public boolean isLast = false;

        public AutoPollTask(NoScrollowRecycleView reference) {
            this.mReference = new WeakReference<>(reference);
        }

        @Override
        public void run() {
            NoScrollowRecycleView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                //最后下标
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() ==
                        recyclerView.getLayoutManager().getItemCount() - 1) {
                    // isLast stays true until item 0 is fully visible again, so after the end is
                    // reached the list keeps moving backward.
                    isLast = true;
                }
                if (isLast) {
                    //返回滚动
                    recyclerView.scrollBy(-10,0);
                } else {
                    //向前滚动
                    recyclerView.scrollBy(10,0);
                }
                // The chain ends without reposting once the first item is fully visible, and the
                // next start scrolls forward again. If all items fit on screen, this happens after
                // one step.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() ==
                        0) {
                    //回到开头后停止
                    isLast = false;
                    recyclerView.running = false;
                    return;
                }
                // The first step is posted with postDelayed; every later step is reposted here and
                // is cancelled by stop's removeCallbacks.
                recyclerView.postOnAnimationDelayed(recyclerView.autoPollTask,TIME_AUTO_POLL);
            }
        }
    }

}

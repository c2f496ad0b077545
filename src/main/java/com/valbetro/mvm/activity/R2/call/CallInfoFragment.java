/*
 * Drives a live call-status panel with an upload/download line chart and Kbps labels, CPU and RAM
 * bars with figures, audio and video loss labels, and a state label worked out from CPU load, loss
 * flags and a CPU threshold. bindViews has to run first, because it stores the activity, finds
 * every view and builds the chart that onCreateView, resetViews, updateBandwidth and setLossStatus
 * rely on. refreshUsage samples the hardware on a new thread and passes the numbers to
 * updateUsageViews, which posts the view changes to the UI thread. The loss flags from
 * setLossStatus and cpuThreshold feed the state label on the next usage refresh.
 */
package com.valbetro.mvm.activity.R2.call;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.BaseFragment;
import app.ui.theme.Logger;

import com.valbetro.mvm.activity.BaseLobbyActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.regex.Pattern;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 영상 통화 중 네트워크 상태를 표시하는 프래그먼트.
 * 업로드, 다운로드 속도 그래프가 표시되며
 * CPU, RAM 사용량, 음성, 영상 로스 정보 역시 표시된다.
 */
public class CallInfoFragment extends BaseFragment {
    private BaseLobbyActivity activity;
    private View rootView;
    private ConstraintLayout parentLayout;
    private TextView uploadText;
    private TextView downloadText;

    private TextView stateText;

    private TextView cpuUsageText;
    private TextView ramUsageText;
    private TextView ramTotalText;
    private TextView ramEmptyText;
    private TextView cpuUsageGraph;
    private TextView ramUsageGraph;

    private TextView videoLossText;
    private TextView audioLossText;

    /**
     * X position of the next chart point; updateBandwidth advances it by one per call and
     * resetViews sets it back to 0.
     */
    private int sampleIndex = 0;

    private XYSeries uploadSeries = new XYSeries("Upload");
    private XYSeries downloadSeries = new XYSeries("Download");

    private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    private XYSeriesRenderer uploadRenderer = new XYSeriesRenderer();
    private XYSeriesRenderer downloadRenderer = new XYSeriesRenderer();
    private XYMultipleSeriesRenderer chartRenderer = new XYMultipleSeriesRenderer();

    private int downloadColor;

    private int uploadColor;

    private GraphicalView chart;

    /**
     * Read by the state rule in updateUsageViews; only setLossStatus changes these two flags.
     */
    private boolean hasVideoLoss = false;

    private boolean hasAudioLoss = false;

    /**
     * Compared against 80 and 60 in the state rule; the default of 100 passes both checks, so
     * every CPU-based state can be reached until setCpuThreshold lowers it.
     */
    private int cpuThreshold = 100;

    /**
     * Counts entries in /sys/devices/system/cpu named "cpu" followed by digits, so cpu0 to cpu7
     * give 8 while cpufreq or cpuidle are skipped; if the directory can't be listed, the count
     * falls back to 1.
     */
    private int getCpuCoreCount() {
        try {
            class CpuFileFilter implements FileFilter {
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFileFilter());
            if (files == null) return 1; // Unable to read CPU information

            return files.length;
        } catch (NullPointerException e) {
            return 1;
        }
    }

    /**
     * Returns one core's busy fraction between two /proc/stat samples taken 200 ms apart: the
     * change in fields 1 to 3 over the change in the sum of fields 1 to 8. Example: 1000 of 4000,
     * then 1100 of 4400, gives 100 / 400 = 0.25. It blocks for at least 200 ms, and a missing or
     * short line gives 0.
     */
    private float readCpuUsage(int cpuNum) {
        try (RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r")) {
            String load;
            String[] toks;
            long work1 = 0;
            long cpu1 = 0;
            long work2 = 0;
            long idle2 = 0;
            long cpu2 = 0;


            // The first line of /proc/stat is the all-core total, so core n sits on line n + 1,
            // and core 0 reads the cpu0 line.
            int cpuLoc = cpuNum + 1; // 1 skip header
            for (int i = 0; i < cpuLoc; i++) {
                reader.readLine();
            }
            load = reader.readLine();
            // An index past the per-core lines lands on a line without "cpu" and returns 0 rather
            // than parsing unrelated numbers.
            if (load != null && load.contains("cpu")) {
                toks = load.split(" ");
                if (toks.length < 9) return 0f;

                // user + nice + system
                work1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]);
                cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                        + Long.parseLong(toks[4]) + Long.parseLong(toks[5]) + Long.parseLong(toks[6])
                        + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
            } else {
                return 0f;
            }

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Logger.error(getClass().getName(), "readCore", e);
            }

            // Rewinds so the same core's line is read again from the file's current contents for
            // the second sample.
            reader.seek(0);
            for (int i = 0; i < cpuLoc; i++) {
                reader.readLine();
            }
            load = reader.readLine();
            if (load != null && load.contains("cpu")) {
                reader.close();
                toks = load.split(" ");
                if (toks.length < 9) return 0f;

                work2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]);
                idle2 = Long.parseLong(toks[8]);
                // Fields 1 to 7 plus field 8, which is held separately in idle2, add up to the
                // same eight fields as cpu1, so the denominator below is the change in that total.
                cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                        + Long.parseLong(toks[4]) + Long.parseLong(toks[5]) + Long.parseLong(toks[6])
                        + Long.parseLong(toks[7]);
            } else {
                return 0f;
            }

            return (float) (work2 - work1) / ((cpu2 + idle2) - cpu1);
        } catch (IOException ex) {
            Logger.error(CallInfoFragment.class.getName(), "readCore", ex);
        }

        return 0;
    }

    /**
     * Posts every view change to the UI thread because the sampling thread in refreshUsage calls
     * it. Each bar scales the graph-height dimension by its fraction, so 0.5 gives half height,
     * and the CPU bar is resized only before Android O, where CPU is sampled. Memory arrives in
     * MiB and is divided by 1000 for display, so 4096 shows as 4.10 GB.
     */
    private void updateUsageViews(double cpuUsage, double ramUsage, double freeMem, double totalMem) {
        if(activity != null) {
            activity.runOnUiThread(() -> {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    ViewGroup.LayoutParams layoutParam = cpuUsageGraph.getLayoutParams();
                    layoutParam.height = (int) (activity.getResources().getDimensionPixelSize(kr.bodanote.R.dimen.call_info_usage_graph_height) * cpuUsage);
                    cpuUsageGraph.setLayoutParams(layoutParam);
                }

                ViewGroup.LayoutParams layoutParam = ramUsageGraph.getLayoutParams();
                layoutParam.height = (int) (activity.getResources().getDimensionPixelSize(kr.bodanote.R.dimen.call_info_usage_graph_height) * ramUsage);
                ramUsageGraph.setLayoutParams(layoutParam);

                cpuUsageText.setText(String.format(Locale.getDefault(), "%.2f %%", cpuUsage * 100));
                ramUsageText.setText(String.format(Locale.getDefault(), "%.2f GB", (totalMem - freeMem) / 1000));
                ramTotalText.setText(String.format(Locale.getDefault(), "%.2f GB", totalMem / 1000));
                ramEmptyText.setText(String.format(Locale.getDefault(), "%.2f GB", freeMem / 1000));

                // The rule, in order: GOOD needs a threshold of 80 or more, CPU under 60 percent
                // and no loss. Otherwise, if there is any loss, or a threshold of 80 or more with
                // CPU at 70 or more, the state is WORST when the threshold is 60 or more, CPU is
                // 80 or more and there is no video loss, and BAD in every other such case.
                // Anything else is NORMAL. With threshold 100: 65 percent and no loss gives
                // NORMAL, and 85 percent with audio loss gives WORST.
                int cpuUsageInt = (int) (cpuUsage * 100);

                if(cpuThreshold >= 80 && cpuUsageInt < 60 && !hasVideoLoss && !hasAudioLoss) {
                    stateText.setText(activity.getResources().getString(kr.bodanote.R.string.LANG_GOOD));
                    stateText.setTextColor(activity.getResources().getColor(kr.bodanote.R.color.GREEN));
                } else if((cpuThreshold >= 80 && cpuUsageInt >= 70) || hasVideoLoss || hasAudioLoss) {
                    if(cpuThreshold >= 60 && cpuUsageInt >= 80 && !hasVideoLoss) {
                        stateText.setText(activity.getResources().getString(kr.bodanote.R.string.LANG_WORST));
                        stateText.setTextColor(activity.getResources().getColor(kr.bodanote.R.color.RED));
                    } else {
                        stateText.setText(activity.getResources().getString(kr.bodanote.R.string.LANG_BAD));
                        stateText.setTextColor(activity.getResources().getColor(kr.bodanote.R.color.ORANGE));
                    }
                } else {
                    stateText.setText(activity.getResources().getString(kr.bodanote.R.string.LANG_NORMAL));
                    stateText.setTextColor(activity.getResources().getColor(kr.bodanote.R.color.YELLOW));
                }
            });
        }
    }

    /**
     * 속도 정보와 속도 그래프를 초기화한다.
     */
    public void resetViews() {
        // Needs bindViews first, since activity, the labels and chart come from it; it restores
        // the initial 0 to 10 window so the next point is plotted at the left edge.
        String loading = activity.getString(kr.bodanote.R.string.LANG_LOADING);
        uploadText.setText(loading);
        downloadText.setText(loading);

        uploadSeries.clear();
        downloadSeries.clear();

        chartRenderer.setXAxisMin(0, 0);
        chartRenderer.setXAxisMax(10, 0);
        chart.repaint();

        sampleIndex = 0;
    }

    /**
     * Starts at 3 so the first refreshUsage samples at once; after that three calls are skipped
     * for each one that samples, so calls 1, 5 and 9 sample.
     */
    int pollCounter = 3;

    /**
     * 호출 네 번에 한 번씩 CPU 사용량과 RAM 사용 정보를 갱신한다.
     * 새롭게 추출된 사용량 정보에 따라 정보를 표시하는 그래프를 새롭게 갱신하고,
     * TextView를 갱신해 수치 정보를 표시한다.
     */
    public void refreshUsage() {
        if(pollCounter < 3) {
            pollCounter += 1;
            return;
        }

        pollCounter = 0;
        // Sampling runs on a new thread because each core read sleeps 200 ms, about 1.6 s for 8
        // cores, and every call that passes the counter starts its own thread.
        new Thread(() -> {
            double cpuUsage = 0;
                // Before Android O the per-core fractions are averaged, so 0.2, 0.4, 0.6 and 0.8
                // give 0.5. From O on, cpuUsage stays 0 and the state rule is decided by threshold
                // and loss alone.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // One slot per core.
                    int totalCores = getCpuCoreCount();
                    float[] cpu = new float[totalCores];
                    byte i = 0;
                    logInfo("getHardWareInfo numCores : " + totalCores);
                    float totalCpuUsage = 0.0f;
                    for (i = 0; i < totalCores; i++) {
                        cpu[i] = readCpuUsage(i);
                        totalCpuUsage += cpu[i];
                    }

                    cpuUsage = (double) totalCpuUsage / totalCores;
                    logInfo("getHardWareInfo CPU usage : " + cpuUsage);
                }

                // activity is null until bindViews, so no memory figures are shown before then.
                if(activity != null) {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

                    ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    activityManager.getMemoryInfo(memoryInfo);

                    // Dividing by 0x100000 turns bytes into whole MiB with long division before
                    // the value widens to double, so 3.5 MiB becomes 3.0.
                    double freeMemory = memoryInfo.availMem / 0x100000L;
                    double totalMemory = memoryInfo.totalMem / 0x100000L;
                    // This is the used fraction, and it sets the RAM bar height.
                    double ramUsage = 1.0 - (double) memoryInfo.availMem / memoryInfo.totalMem;
                    logInfo("getHardWareInfo RAM usage : " + freeMemory + "/" + totalMemory + " > " + ramUsage);

                    updateUsageViews(cpuUsage, ramUsage, freeMemory, totalMemory);
                }
        }).start();
    }

    /**
     * View를 연결하고 속도, 사용량, 로스 수치를 표시할 TextView들을
     * 초기화하고, 네트워크 속도를 표시할 그래프를 생성 및 초기화한다.
     *
     * @param context View를 생산한 context 객체.
     * @param view Fragment의 xml 레이아웃 파일은 inflate된 View.
     */
    public void bindViews(Context context, View view) {
        // Call it once, before the fragment's view is created, because onCreateView returns the
        // view passed in here. The context has to be a BaseLobbyActivity, or the cast throws. A
        // second call would add both series and both renderers again.
        this.activity = (BaseLobbyActivity) context;
        this.rootView = view;
        parentLayout = rootView.findViewById(kr.bodanote.R.id.callinfo_fragment_parent_layout);
        // The empty listener makes the outer layout clickable, so taps on it are consumed there; a
        // tap on the inner layout asks closeListener, if set, to close the panel.
        parentLayout.setEnabled(false);
        parentLayout.setOnClickListener(v -> {});
        rootView.findViewById(kr.bodanote.R.id.callinfo_fragment_layout).setOnClickListener(v -> {
            if(closeListener != null) {
                closeListener.close();
            }
        });
        uploadText = rootView.findViewById(kr.bodanote.R.id.callinfo_total_bandwidth_up);
        downloadText = rootView.findViewById(kr.bodanote.R.id.callinfo_total_bandwidth_down);

        // Series are added in the same order as the renderers below, which pairs upload with
        // uploadRenderer and download with downloadRenderer.
        dataset.addSeries(uploadSeries);
        dataset.addSeries(downloadSeries);

        uploadColor = activity.getResources().getColor(kr.bodanote.R.color.RED2);

        uploadRenderer.setColor(uploadColor);
        uploadRenderer.setPointStyle(PointStyle.SQUARE);
        uploadRenderer.setFillPoints(true);

        downloadColor = activity.getResources().getColor(kr.bodanote.R.color.multiview_deep_blue);

        downloadRenderer.setColor(downloadColor);
        downloadRenderer.setPointStyle(PointStyle.CIRCLE);
        downloadRenderer.setFillPoints(true);

        chartRenderer.setXTitle("Time('s)");
        chartRenderer.setYTitle("");
        chartRenderer.setAxesColor(Color.BLACK);
        chartRenderer.setGridColor(Color.LTGRAY);
        chartRenderer.setShowLegend(false);
        chartRenderer.setPanEnabled(false, false);
        chartRenderer.setShowGrid(true);
        chartRenderer.setXRoundedLabels(false);
        chartRenderer.addSeriesRenderer(uploadRenderer);
        chartRenderer.addSeriesRenderer(downloadRenderer);

        chartRenderer.setZoomButtonsVisible(false);

        chartRenderer.setAxisTitleTextSize(12);
        chartRenderer.setLabelsTextSize(12);

        // After the additions above both counts match, so this guards against edits that break the
        // one-to-one pairing that LineChart draws with.
        if (dataset == null || chartRenderer == null || dataset.getSeriesCount() != chartRenderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }

        LineChart chartModel = new LineChart(dataset, chartRenderer);
        chart = new GraphicalView(activity, chartModel);
        ((FrameLayout) rootView.findViewById(kr.bodanote.R.id.callinfo_visual_representation)).addView(chart);

        stateText = rootView.findViewById(kr.bodanote.R.id.call_info_state);

        cpuUsageText = rootView.findViewById(kr.bodanote.R.id.call_info_cpu_usage_text);
        ramUsageText = rootView.findViewById(kr.bodanote.R.id.call_info_ram_usage_text);
        ramTotalText = rootView.findViewById(kr.bodanote.R.id.call_info_ram_total_text);
        ramEmptyText = rootView.findViewById(kr.bodanote.R.id.call_info_ram_empty_text);

        cpuUsageGraph = rootView.findViewById(kr.bodanote.R.id.call_info_cpu_usage_graph);
        ramUsageGraph = rootView.findViewById(kr.bodanote.R.id.call_info_ram_usage_graph);

        videoLossText = rootView.findViewById(kr.bodanote.R.id.call_info_video_loss);
        audioLossText = rootView.findViewById(kr.bodanote.R.id.call_info_audio_loss);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rootView.findViewById(kr.bodanote.R.id.call_info_cpu_usage_unable).setVisibility(View.VISIBLE);
            cpuUsageText.setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(kr.bodanote.R.id.call_info_cpu_usage_unable).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view handed to bindViews instead of inflating one, so it is null if
        // bindViews hasn't run.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * Takes effect on the next usage refresh; the state label isn't redrawn here.
     */
    public void setCpuThreshold(int threshold) {
        this.cpuThreshold = threshold;
    }

    /**
     * 비디오와 오디오 로스 정보에 따라 텍스트와 텍스트의 색상을 갱신한다.
     *
     * @param hasVideoLoss 비디오 로스가 있으면 true.
     * @param hasAudioLoss 오디오 로스가 있으면 true.
     */
    public void setLossStatus(boolean hasVideoLoss, boolean hasAudioLoss) {
        // Calls made before bindViews are dropped, flags included, so the state rule keeps the
        // earlier values.
        if(activity == null) return;

        this.hasVideoLoss = hasVideoLoss;
        this.hasAudioLoss = hasAudioLoss;

        if(this.hasVideoLoss) {
            videoLossText.setText(activity.getResources().getString(kr.bodanote.R.string.LANG_EXIST));
            videoLossText.setTextColor(activity.getResources().getColor(kr.bodanote.R.color.ORANGE));
        } else {
            videoLossText.setText(activity.getResources().getString(kr.bodanote.R.string.LANG_NONE));
            videoLossText.setTextColor(activity.getResources().getColor(kr.bodanote.R.color.WHITE));
        }

        if(this.hasAudioLoss) {
            audioLossText.setText(activity.getResources().getString(kr.bodanote.R.string.LANG_EXIST));
            audioLossText.setTextColor(activity.getResources().getColor(kr.bodanote.R.color.ORANGE));
        } else {
            audioLossText.setText(activity.getResources().getString(kr.bodanote.R.string.LANG_NONE));
            audioLossText.setTextColor(activity.getResources().getColor(kr.bodanote.R.color.WHITE));
        }
    }

    /**
     * 업로드, 다운로드 속도 텍스트와 그래프를 갱신한다.
     *
     * @param upLoadBps 현재 업로드 속도(Kbps).
     * @param downLoadBps 현재 다운로드 속도(Kbps).
     */
    public void updateBandwidth(float upLoadBps, float downLoadBps) {
        // Touches views directly, so it must be called on the UI thread. Fractions are cut off, so
        // 512.9 shows and plots as 512. The visible X range covers the last ten steps: 0 to 10 at
        // sampleIndex 3 and 5 to 15 at 15, so older points scroll off the left but stay in the
        // series.
        int up_kbps = (int) upLoadBps;
        int down_kbps = (int) downLoadBps;
        uploadText.setText(String.format("%d Kbps",  up_kbps));
        downloadText.setText(String.format("%d Kbps",  down_kbps));

        uploadSeries.add(sampleIndex, up_kbps);
        downloadSeries.add(sampleIndex, down_kbps);

        chartRenderer.setXLabels(1);

        int scrollIndex = Math.max(0, sampleIndex - 10);
        chartRenderer.setXAxisMin(scrollIndex, 0);
        chartRenderer.setXAxisMax(scrollIndex + 10, 0);
        chart.repaint();
        sampleIndex += 1;
    }
}

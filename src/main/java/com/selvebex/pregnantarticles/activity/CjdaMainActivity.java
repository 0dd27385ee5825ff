/*
 * Shows checkup records of five kinds as a tappable chart with a detail panel, and lets the user
 * add a record or change the selected one. A CursorLoader reads every row for the current user
 * from the content provider. onLoadFinished sorts those rows by time and splits them into one list
 * per kind, then initType redraws whichever kind the shared field type selects. Adding goes
 * through the date popup and then the value popup; editing opens the value popup for the point the
 * chart has selected. Both write through ProviderUtil on a worker thread and post to handler,
 * which reloads the cursor and marks local data as changed for cloud sync.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.CjdaData;
import com.selvebex.pregnantarticles.provider.Provider;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.views.ClickKLineView;
import com.selvebex.pregnantarticles.views.PopupWindowCompact;
import com.selvebex.pregnantarticles.views.StyledDatePickerCjda;
import com.selvebex.pregnantarticles.views.StyledPickerTwo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The activity is its own loader callback, so the loader created with id 0 in onCreate reports its
 * cursor to onLoadFinished here.
 */
public class CjdaMainActivity extends BaseToolsActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Root layout, used as the anchor for both popups and handed to the first-run layout check.
     */
    private LinearLayout cjda_mian_ly;
    
    /**
     * Chart for the current kind; tapping a point reports its index through setClickId, and that
     * index is the one edit uses.
     */
    private ClickKLineView cjda_kline_view;
    
    /**
     * One button per record kind; only the selected kind shows its click drawable, the others show
     * their normal one.
     */
    private ImageView cjda_weight_btn, cjda_bp_btn, cjda_fhr_btn, cjda_fuh_btn, cjda_ac_btn, cjda_sign_iv;
    private RelativeLayout cjda_hasrecord_ly;
    private LinearLayout cjda_norecord_top_ly, cjda_record_center_ly;
    private TextView cjda_record_top_tv, cjda_record_center_tv, cjda_record_bottom_tv, cjda_record_bph_tv, cjda_record_bpl_tv;
    private ImageView cjda_center_iv1, cjda_norecord_iv;

    /**
     * dateWindow picks the date of a new record; twoWindow picks the value or values and serves
     * both add and edit.
     */
    private PopupWindow dateWindow, twoWindow;
    private StyledDatePickerCjda datePicker;
    private StyledPickerTwo twoPicker;

    /**
     * Screen metrics read once in initViews; their width and density are passed to every chart
     * init.
     */
    private DisplayMetrics metrics;
    private HorizontalScrollView cjda_horizontalScrollView;

    private MyClickListener listener;

    /**
     * Kept so reloads can be forced after a local write and after cloud sync.
     */
    private CursorLoader mCursorLoader;
    private LoaderManager mLoaderManager = null;

    /**
     * These are fields because the worker threads read them after the confirm click has returned.
     */
    private CjdaData editDate, addCjdaData;

    /**
     * Per-kind lists in sorted time order, filled by onLoadFinished; they stay null until the
     * first load that finds rows.
     */
    ArrayList<CjdaData> weightArrayList, bpArrayList, fhrArrayList, fuhArrayList, acArrayList;

    // record types: 802611 weight, 802612 blood pressure, 802613 fetal heart rate, 802614 fundal height, 802615 abdominal circumference
    private int type = ClickKLineView.CJDA_TYPE_WEIGHT;
    /**
     * Tells the value popup's confirm button whether to insert a new row or update the selected
     * one.
     */
    protected static final int CJDA_TYPE_NEW = 8754021;
    protected static final int CJDA_TYPE_EDIT = 8754022;
    private int addType = CJDA_TYPE_NEW;
    /**
     * Date chosen in the date popup, as milliseconds parsed by CommonUtil from a yyyy-MM-dd
     * string; it becomes the new record's time.
     */
    private long timeL;
    private boolean isAdd = false;
    /**
     * Created during field setup on the main thread with no looper given, so it is bound to the
     * main looper and handleMessage can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after a worker thread has written a record. Setting isAdd
            // for a new record makes the next initType call move the chart to its last point, so
            // the user sees the record just saved.
            if (msg.what == 0) {
                if (addType == CJDA_TYPE_NEW) {
                    isAdd = true;
                }
                mCursorLoader.forceLoad();
                UserConfig.getUserData().setLastLocalModifyTimeCjda(System.currentTimeMillis());
                onDataOutOfSync();
            }
        }
    };

    /**
     * Shared by the title bar, the kind buttons and the add and edit buttons; each view id routes
     * to one action.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cjda_weight_btn:
                    weightClick();
                    break;
                case R.id.cjda_bp_btn:
                    bpClick();
                    break;
                case R.id.cjda_fhr_btn:
                    fhrClick();
                    break;
                case R.id.cjda_fuh_btn:
                    fuhClick();
                    break;
                case R.id.cjda_ac_btn:
                    acClick();
                    break;
                case R.id.cjda_edit_btn:
                    // Clearing isAdd keeps the reload after an update from jumping the chart to
                    // its last point.
                    isAdd = false;
                    addType = CJDA_TYPE_EDIT;
                    // Edit skips the date step and opens the value picker for the current kind
                    // only; the edited record keeps its date.
                    twoPicker.initUI(type);
                    twoWindow.showAtLocation(cjda_mian_ly, Gravity.NO_GRAVITY, 0, 0);
                    break;
                case R.id.cjda_add_btn:
                    // Add starts with the date popup; that popup's confirm button then opens the
                    // value popup.
                    addType = CJDA_TYPE_NEW;
                    dateWindow.showAtLocation(cjda_mian_ly, Gravity.NO_GRAVITY, 0, 0);
                    break;
                case R.id.tools_back_ib:
                    finish();
                    break;
                case R.id.tools_addtomain_ib:
                    // Uses the same tool id that initViews passes to initTitleButton and isFirst.
                    addTool(100021);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cjda_main);
        // Records an analytics event each time the screen is created.
        MobclickAgent.onEvent(this, "chanjiandangan");

        // Views must exist before the popups and before initType, which writes into them.
        initViews();
        initTimerPickPop();
        initPop();
        
        mLoaderManager = getLoaderManager();
        // initLoader with id 0 calls onCreateLoader, which creates mCursorLoader; after a rotation
        // it hands back the kept loader instead. Handler and onCloudSyncFinished both depend on it.
        mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);
        
        // Runs before any data has loaded, so all lists are null and setValue falls through to the
        // empty view until onLoadFinished runs.
        initType();
    }

    private void initViews() {
        listener = new MyClickListener();
        cjda_mian_ly = (LinearLayout) this.findViewById(R.id.cjda_mian_ly);

        TextView tools_title_tv = (TextView) this.findViewById(R.id.tools_title_tv);
        String titlePreFix = getString(R.string.adding_mommy_prefix);
        // Title is the prefix string followed by this tool's name.
        tools_title_tv.setText(new StringBuilder(titlePreFix).append(getString(R.string.assistants_chanjiandangan_tv)).toString());
        this.findViewById(R.id.tools_back_ib).setOnClickListener(listener);
        ImageButton tools_addtomain_ib = (ImageButton) this.findViewById(R.id.tools_addtomain_ib);
        tools_addtomain_ib.setOnClickListener(listener);
        initTitleButton(100021, tools_addtomain_ib);

        cjda_kline_view = (ClickKLineView) this.findViewById(R.id.cjda_kline_view);
        cjda_kline_view.setOnClickIdChanged(new ClickKLineView.onClickIdChanged() {

            @Override
            public void setClickId(int id) {
                // A tapped chart point's index drives the detail panel through setValue.
                setValue(id);
            }
        });
        metrics = new DisplayMetrics();
        // Fills metrics from the default display; the result is used later as the chart's width in
        // pixels and its density.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        cjda_mian_ly.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes isFirst run just once, after the first layout,
                // when cjda_mian_ly has its size.
                cjda_mian_ly.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                isFirst(100021, cjda_mian_ly);
            }
        });

        cjda_horizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.cjda_horizontalScrollView);
        cjda_norecord_top_ly = (LinearLayout) this.findViewById(R.id.cjda_norecord_top_ly);
        cjda_sign_iv = (ImageView) this.findViewById(R.id.cjda_sign_iv);
        cjda_hasrecord_ly = (RelativeLayout) this.findViewById(R.id.cjda_hasrecord_ly);
        cjda_norecord_iv = (ImageView) this.findViewById(R.id.cjda_norecord_iv);
        this.findViewById(R.id.cjda_add_btn).setOnClickListener(listener);
        this.findViewById(R.id.cjda_edit_btn).setOnClickListener(listener);

        cjda_weight_btn = (ImageView) this.findViewById(R.id.cjda_weight_btn);
        cjda_weight_btn.setOnClickListener(listener);
        cjda_bp_btn = (ImageView) this.findViewById(R.id.cjda_bp_btn);
        cjda_bp_btn.setOnClickListener(listener);
        cjda_fhr_btn = (ImageView) this.findViewById(R.id.cjda_fhr_btn);
        cjda_fhr_btn.setOnClickListener(listener);
        cjda_fuh_btn = (ImageView) this.findViewById(R.id.cjda_fuh_btn);
        cjda_fuh_btn.setOnClickListener(listener);
        cjda_ac_btn = (ImageView) this.findViewById(R.id.cjda_ac_btn);
        cjda_ac_btn.setOnClickListener(listener);

        cjda_center_iv1 = (ImageView) this.findViewById(R.id.cjda_center_iv1);
        cjda_record_top_tv = (TextView) this.findViewById(R.id.cjda_record_top_tv);
        cjda_record_center_tv = (TextView) this.findViewById(R.id.cjda_record_center_tv);
        cjda_record_center_ly = (LinearLayout) this.findViewById(R.id.cjda_record_center_ly);
        cjda_record_bph_tv = (TextView) this.findViewById(R.id.cjda_record_bph_tv);
        cjda_record_bpl_tv = (TextView) this.findViewById(R.id.cjda_record_bpl_tv);
        cjda_record_bottom_tv = (TextView) this.findViewById(R.id.cjda_record_bottom_tv);
    }

    private void initTimerPickPop() {
        View popView = View.inflate(this, R.layout.cjda_timepicker_pop, null);
        dateWindow = new PopupWindowCompact(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dateWindow.setAnimationStyle(R.style.AddingTheme_Animation_BottomPopUpWindow);
        datePicker = (StyledDatePickerCjda) popView.findViewById(R.id.date_picker);
        ImageButton confirmBtn = (ImageButton) datePicker.findViewById(R.id.confirm_ib);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = datePicker.getTimeString();
                // The picker's text date becomes milliseconds and is kept in timeL until the value
                // popup is confirmed.
                timeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", time);
                // The value picker gets the current kind together with that kind's list; unmatched
                // type values give it nothing.
                switch (type) {
                    case ClickKLineView.CJDA_TYPE_WEIGHT:
                        twoPicker.initUI(type, weightArrayList);
                        break;
                    case ClickKLineView.CJDA_TYPE_BP:
                        twoPicker.initUI(type, bpArrayList);
                        break;
                    case ClickKLineView.CJDA_TYPE_FHR:
                        twoPicker.initUI(type, fhrArrayList);
                        break;
                    case ClickKLineView.CJDA_TYPE_FUH:
                        twoPicker.initUI(type, fuhArrayList);
                        break;
                    case ClickKLineView.CJDA_TYPE_AC:
                        twoPicker.initUI(type, acArrayList);
                        break;
                    default:
                        break;
                }
                // The value popup is shown before the date popup is dismissed, so one of the two
                // stays on screen during the switch.
                twoWindow.showAtLocation(cjda_mian_ly, Gravity.NO_GRAVITY, 0, 0);
                dateWindow.dismiss();
            }
        });
        ImageButton cancelBtn = (ImageButton) datePicker.findViewById(R.id.cancel_ib);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateWindow.dismiss();
            }
        });
    }

    private void initPop() {
        View popView = View.inflate(this, R.layout.cjda_twopicker_pop, null);
        twoWindow = new PopupWindowCompact(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        twoWindow.setAnimationStyle(R.style.AddingTheme_Animation_BottomPopUpWindow);
        twoPicker = (StyledPickerTwo) popView.findViewById(R.id.date_picker);
        ImageButton confirmBtn = (ImageButton) twoPicker.findViewById(R.id.confirm_ib);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                twoWindow.dismiss();
                if (addType == CJDA_TYPE_NEW) {
                    addCjdaData = new CjdaData();
                    // The uuid is the same id that the loader's selection filters on, so the new
                    // row appears in the next load.
                    addCjdaData.setUuid(UserConfig.getUserData().getAddingId());
                    // Time is stored as the string form of the milliseconds; setValue parses it
                    // back with Long.valueOf to show it.
                    addCjdaData.setTime(String.valueOf(timeL));
                    addCjdaData.setType(type);
                    switch (type) {
                        case ClickKLineView.CJDA_TYPE_WEIGHT:
                            addCjdaData.setValue(twoPicker.getValue());
                            break;
                        case ClickKLineView.CJDA_TYPE_BP:
                            // The blood pressure picker returns two floats: index 0 goes to value,
                            // which is shown as the high reading, and index 1 goes to value1,
                            // shown as the low reading.
                            float[] v1 = twoPicker.getBPValue();
                            addCjdaData.setValue(v1[0]);
                            addCjdaData.setValue1(v1[1]);
                            break;
                        case ClickKLineView.CJDA_TYPE_FHR:
                            addCjdaData.setValue(twoPicker.getValue());
                            break;
                        case ClickKLineView.CJDA_TYPE_FUH:
                            addCjdaData.setValue(twoPicker.getValue());
                            break;
                        case ClickKLineView.CJDA_TYPE_AC:
                            addCjdaData.setValue(twoPicker.getValue());
                            break;
                        default:
                            break;
                    }
                    // The provider insert runs off the main thread; message 0 then brings control
                    // back to handler on the main thread to reload.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            ProviderUtil.addCjda(getContentResolver(), addCjdaData);
                            handler.sendEmptyMessage(0);
                        }
                    }).start();
                } else if (addType == CJDA_TYPE_EDIT) {
                    // Index of the chart's selected point. It matches the list index because
                    // setValue built the chart from this same list.
                    int i = cjda_kline_view.getClickId();
                    switch (type) {
                        case ClickKLineView.CJDA_TYPE_WEIGHT:
                            editDate = weightArrayList.get(i);
                            editDate.setValue(twoPicker.getValue());
                            break;
                        case ClickKLineView.CJDA_TYPE_BP:
                            editDate = bpArrayList.get(i);
                            float[] v1 = twoPicker.getBPValue();
                            editDate.setValue(v1[0]);
                            editDate.setValue1(v1[1]);
                            break;
                        case ClickKLineView.CJDA_TYPE_FHR:
                            editDate = fhrArrayList.get(i);
                            editDate.setValue(twoPicker.getValue());
                            break;
                        case ClickKLineView.CJDA_TYPE_FUH:
                            editDate = fuhArrayList.get(i);
                            editDate.setValue(twoPicker.getValue());
                            break;
                        case ClickKLineView.CJDA_TYPE_AC:
                            editDate = acArrayList.get(i);
                            editDate.setValue(twoPicker.getValue());
                            break;
                        default:
                            break;
                    }
                    // Skips the update when no record was picked for this confirm.
                    if (editDate != null) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The update is keyed by the row id as a string, and the whole
                                // edited object is written back.
                                ProviderUtil.updateCjda(getContentResolver(), String.valueOf(editDate.getId()), editDate);
                                handler.sendEmptyMessage(0);
                            }
                        }).start();
                    }
                }
            }
        });
        ImageButton cancelBtn = (ImageButton) twoPicker.findViewById(R.id.cancel_ib);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoWindow.dismiss();
            }
        });
    }

    /**
     * Each kind handler sets type, swaps the centre image, highlights only its own button and then
     * shows the first record of that kind at index 0.
     */
    private void acClick() {
        type = ClickKLineView.CJDA_TYPE_AC;
        cjda_center_iv1.setImageResource(R.drawable.cjda_line_4);
        cjda_weight_btn.setImageResource(R.drawable.cjda_weight_normal);
        cjda_bp_btn.setImageResource(R.drawable.cjda_bp_normal);
        cjda_fhr_btn.setImageResource(R.drawable.cjda_fhr_normal);
        cjda_fuh_btn.setImageResource(R.drawable.cjda_fuh_normal);
        cjda_ac_btn.setImageResource(R.drawable.cjda_ac_click);
        setValue(0);
    }

    private void fuhClick() {
        type = ClickKLineView.CJDA_TYPE_FUH;
        cjda_center_iv1.setImageResource(R.drawable.cjda_line_3);
        cjda_weight_btn.setImageResource(R.drawable.cjda_weight_normal);
        cjda_bp_btn.setImageResource(R.drawable.cjda_bp_normal);
        cjda_fhr_btn.setImageResource(R.drawable.cjda_fhr_normal);
        cjda_fuh_btn.setImageResource(R.drawable.cjda_fuh_click);
        cjda_ac_btn.setImageResource(R.drawable.cjda_ac_normal);
        setValue(0);
    }

    private void fhrClick() {
        type = ClickKLineView.CJDA_TYPE_FHR;
        // Resource id 0 clears the centre image, so this kind shows none.
        cjda_center_iv1.setImageResource(0);
        cjda_weight_btn.setImageResource(R.drawable.cjda_weight_normal);
        cjda_bp_btn.setImageResource(R.drawable.cjda_bp_normal);
        cjda_fhr_btn.setImageResource(R.drawable.cjda_fhr_click);
        cjda_fuh_btn.setImageResource(R.drawable.cjda_fuh_normal);
        cjda_ac_btn.setImageResource(R.drawable.cjda_ac_normal);
        setValue(0);
    }

    private void bpClick() {
        type = ClickKLineView.CJDA_TYPE_BP;
        cjda_center_iv1.setImageResource(R.drawable.cjda_line_2);
        cjda_weight_btn.setImageResource(R.drawable.cjda_weight_normal);
        cjda_bp_btn.setImageResource(R.drawable.cjda_bp_click);
        cjda_fhr_btn.setImageResource(R.drawable.cjda_fhr_normal);
        cjda_fuh_btn.setImageResource(R.drawable.cjda_fuh_normal);
        cjda_ac_btn.setImageResource(R.drawable.cjda_ac_normal);
        setValue(0);
    }

    private void weightClick() {
        type = ClickKLineView.CJDA_TYPE_WEIGHT;
        cjda_center_iv1.setImageResource(R.drawable.cjda_line_1);
        cjda_weight_btn.setImageResource(R.drawable.cjda_weight_click);
        cjda_bp_btn.setImageResource(R.drawable.cjda_bp_normal);
        cjda_fhr_btn.setImageResource(R.drawable.cjda_fhr_normal);
        cjda_fuh_btn.setImageResource(R.drawable.cjda_fuh_normal);
        cjda_ac_btn.setImageResource(R.drawable.cjda_ac_normal);
        setValue(0);
    }
    

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selection keeps only rows whose uuid equals the current user's adding id, which is added
        // to the text as a number.
        String where = "uuid = " + String.valueOf(UserConfig.getUserData().getAddingId());
        mCursorLoader = new CursorLoader(getApplicationContext());
        mCursorLoader.setUri(Provider.CjdaColumns.CONTENT_URI);
        mCursorLoader.setSelection(where);
        return mCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor shows the empty view and leaves the per-kind lists as they were.
        if (data.getCount() > 0) {
            ArrayList<CjdaData> arrayList = CjdaData.getDataListFromCursor(data);
            // The lists are rebuilt from scratch on every load, so rows deleted since the last
            // load do not linger.
            weightArrayList = new ArrayList<CjdaData>();
            bpArrayList = new ArrayList<CjdaData>();
            fhrArrayList = new ArrayList<CjdaData>();
            fuhArrayList = new ArrayList<CjdaData>();
            acArrayList = new ArrayList<CjdaData>();
            // Sorting comes before the split, so each kind's list keeps the comparator's time
            // order, which the chart and the index-based lookups rely on.
            Collections.sort(arrayList, new CommonUtil.SortByCjdaTime());
            for (int i = 0; i < arrayList.size(); i++) {
                CjdaData cjdaData = arrayList.get(i);
                int dataType = cjdaData.getType();
                // Rows whose type matches none of the five kinds are dropped.
                switch (dataType) {
                    case ClickKLineView.CJDA_TYPE_WEIGHT:
                        weightArrayList.add(cjdaData);
                        break;
                    case ClickKLineView.CJDA_TYPE_BP:
                        bpArrayList.add(cjdaData);
                        break;
                    case ClickKLineView.CJDA_TYPE_FHR:
                        fhrArrayList.add(cjdaData);
                        break;
                    case ClickKLineView.CJDA_TYPE_FUH:
                        fuhArrayList.add(cjdaData);
                        break;
                    case ClickKLineView.CJDA_TYPE_AC:
                        acArrayList.add(cjdaData);
                        break;
                }
            }
            // Redraws the current kind from the new lists, and after an add moves the chart to its
            // newest point.
            initType();
        } else {
            setEmptyInfo();
        }
    }

    /**
     * Re-runs the click handler of the current kind. For example, with type set to blood pressure,
     * bpClick calls setValue(0) to show the first record; if isAdd is set, setLastOne then moves
     * the chart's selection to its last point.
     */
    private void initType() {
        switch (type) {
            case ClickKLineView.CJDA_TYPE_WEIGHT:
                weightClick();
                break;
            case ClickKLineView.CJDA_TYPE_BP:
                bpClick();
                break;
            case ClickKLineView.CJDA_TYPE_FHR:
                fhrClick();
                break;
            case ClickKLineView.CJDA_TYPE_FUH:
                fuhClick();
                break;
            case ClickKLineView.CJDA_TYPE_AC:
                acClick();
                break;
            default:
                break;
        }
        if (isAdd) {
            cjda_kline_view.setLastOne();
        }
    }

    private void setValue(int id) {
        // Shows the record panel first; if the kind has no data, setEmptyInfo in the branches
        // below undoes this.
        cjda_hasrecord_ly.setVisibility(View.VISIBLE);
        cjda_norecord_iv.setVisibility(View.GONE);
        cjda_horizontalScrollView.setVisibility(View.VISIBLE);
        cjda_norecord_top_ly.setVisibility(View.GONE);

        // Only blood pressure and fetal heart rate show a sign icon; the other kinds hide it but
        // keep its space.
        if (type == ClickKLineView.CJDA_TYPE_BP) {
            cjda_sign_iv.setVisibility(View.VISIBLE);
            cjda_sign_iv.setImageResource(R.drawable.cjda_sign_bp);
        } else if (type == ClickKLineView.CJDA_TYPE_FHR) {
            cjda_sign_iv.setVisibility(View.VISIBLE);
            cjda_sign_iv.setImageResource(R.drawable.cjda_sign_fhr);
        } else {
            cjda_sign_iv.setVisibility(View.INVISIBLE);
        }
        switch (type) {
            case ClickKLineView.CJDA_TYPE_WEIGHT:
                cjda_record_center_ly.setVisibility(View.GONE);
                cjda_record_center_tv.setVisibility(View.VISIBLE);
                if (weightArrayList != null && !weightArrayList.isEmpty()) {
                    // The chart is rebuilt each time; for example, with id 0 the panel then shows
                    // the date and value of the first record in sorted order.
                    cjda_kline_view.init(metrics.widthPixels, metrics.density, type, weightArrayList);
                    // The stored millisecond string is parsed to a long and shown as yy/MM/dd.
                    cjda_record_top_tv.setText(CommonUtil.LongTime2StringTime("yy/MM/dd", Long.valueOf(weightArrayList.get(id).getTime())));
                    cjda_record_center_tv.setText(String.valueOf(weightArrayList.get(id).getValue()));
                } else {
                    setEmptyInfo();
                }
                // The unit label is set in both branches, so it also shows beside the empty view.
                cjda_record_bottom_tv.setText("(kg)");
                break;
            case ClickKLineView.CJDA_TYPE_BP:
                cjda_record_center_ly.setVisibility(View.VISIBLE);
                cjda_record_center_tv.setVisibility(View.GONE);
                if (bpArrayList != null && !bpArrayList.isEmpty()) {
                    cjda_kline_view.init(metrics.widthPixels, metrics.density, type, bpArrayList);
                    cjda_record_top_tv.setText(CommonUtil.LongTime2StringTime("yy/MM/dd", Long.valueOf(bpArrayList.get(id).getTime())));
                    // Blood pressure values are cast to int for display, so 120.0 shows as "120".
                    cjda_record_bph_tv.setText(String.valueOf((int) bpArrayList.get(id).getValue()));
                    cjda_record_bpl_tv.setText(String.valueOf((int) bpArrayList.get(id).getValue1()));
                } else {
                    setEmptyInfo();
                }
                cjda_record_bottom_tv.setText("(mmhg)");
                break;
            case ClickKLineView.CJDA_TYPE_FHR:
                cjda_record_center_ly.setVisibility(View.GONE);
                cjda_record_center_tv.setVisibility(View.VISIBLE);
                if (fhrArrayList != null && !fhrArrayList.isEmpty()) {
                    cjda_kline_view.init(metrics.widthPixels, metrics.density, type, fhrArrayList);
                    cjda_record_top_tv.setText(CommonUtil.LongTime2StringTime("yy/MM/dd", Long.valueOf(fhrArrayList.get(id).getTime())));
                    // Fetal heart rate is shown as an int; weight, fundal height and circumference
                    // keep their decimals, so 62.5 shows as "62.5".
                    cjda_record_center_tv.setText(String.valueOf((int) fhrArrayList.get(id).getValue()));
                } else {
                    setEmptyInfo();
                }
                cjda_record_bottom_tv.setText("(次/分)");
                break;
            case ClickKLineView.CJDA_TYPE_FUH:
                cjda_record_center_ly.setVisibility(View.GONE);
                cjda_record_center_tv.setVisibility(View.VISIBLE);
                if (fuhArrayList != null && !fuhArrayList.isEmpty()) {
                    cjda_kline_view.init(metrics.widthPixels, metrics.density, type, fuhArrayList);
                    cjda_record_top_tv.setText(CommonUtil.LongTime2StringTime("yy/MM/dd", Long.valueOf(fuhArrayList.get(id).getTime())));
                    cjda_record_center_tv.setText(String.valueOf(fuhArrayList.get(id).getValue()));
                } else {
                    setEmptyInfo();
                }
                cjda_record_bottom_tv.setText("(cm)");
                break;
            case ClickKLineView.CJDA_TYPE_AC:
                cjda_record_center_ly.setVisibility(View.GONE);
                cjda_record_center_tv.setVisibility(View.VISIBLE);
                if (acArrayList != null && !acArrayList.isEmpty()) {
                    cjda_kline_view.init(metrics.widthPixels, metrics.density, type, acArrayList);
                    cjda_record_top_tv.setText(CommonUtil.LongTime2StringTime("yy/MM/dd", Long.valueOf(acArrayList.get(id).getTime())));
                    cjda_record_center_tv.setText(String.valueOf(acArrayList.get(id).getValue()));
                } else {
                    setEmptyInfo();
                }
                cjda_record_bottom_tv.setText("(cm)");
                break;
            default:
                break;
        }
    }

    /**
     * Hides the chart and the record panel, shows the no-record views and sets the sign icon to
     * its no-record image.
     */
    private void setEmptyInfo() {
        cjda_hasrecord_ly.setVisibility(View.GONE);
        cjda_norecord_iv.setVisibility(View.VISIBLE);
        cjda_horizontalScrollView.setVisibility(View.GONE);
        cjda_norecord_top_ly.setVisibility(View.VISIBLE);
        cjda_sign_iv.setVisibility(View.VISIBLE);
        cjda_sign_iv.setImageResource(R.drawable.cjda_sign_norecord);
    }

    /**
     * No per-kind list holds the cursor, so there is nothing to release when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
    
    @Override
    protected void onDestroy() {
        // Open popups are dismissed so their windows do not outlive the activity.
        if (dateWindow != null && dateWindow.isShowing()) {
            dateWindow.dismiss();
        }
        if (twoWindow != null && twoWindow.isShowing()) {
            twoWindow.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    protected int getCloudSyncId() {
        // Id this screen reports for cloud sync; onCloudSyncFinished reloads only when it gets the
        // same id back.
        return 10002;
    }
    
    @Override
    protected boolean isLocalDataLaterThanCloud() {
        // Local data counts as newer if there has never been a sync (time 0) or the last local
        // change came after it. For example, a sync at 1000 and a change at 1500 give true.
        return UserConfig.getUserData().getLastCloudSyncTimeCjda() == 0
                || UserConfig.getUserData().getLastLocalModifyTimeCjda() > UserConfig.getUserData().getLastCloudSyncTimeCjda();
    }
    
    @Override
    protected void onCloudSyncFinished(int cloudSyncId) {
        super.onCloudSyncFinished(cloudSyncId);
        // Reloads the cursor so records fetched by this screen's sync show up; the null check
        // guards a callback that arrives before the loader exists.
        if (mCursorLoader != null) {
            if (cloudSyncId == 10002) {
                mCursorLoader.forceLoad();
            }
        }
    }
    
}

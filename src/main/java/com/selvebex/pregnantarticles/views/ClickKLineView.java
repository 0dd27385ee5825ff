/*
 * Draws a chart of CjdaData readings for one of five types: coloured horizontal bands labelled
 * with value ranges, one dot per reading joined by lines, marker bitmaps on out-of-range BP and
 * FHR points, and rotated date labels under each dot. init must run before the first draw, because
 * it sets the type, band count, sizes and per-unit scale that onDraw, onMeasure and touch handling
 * read. Each draw rebuilds the dot and label hit lists. onTouchEvent tests touches against those
 * lists to choose the selected index clickI. The next draw highlights that index and reports it
 * through the onClickIdChanged listener.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.CjdaData;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ClickKLineView extends View {
	/**
	 * These type codes choose the range labels, band count and vertical scale in init and in each
	 * drawing switch. An unrecognised type leaves strings and m_coulums unset.
	 */
	public static final int CJDA_TYPE_AC = 802615;
	public static final int CJDA_TYPE_BP = 802612;
	public static final int CJDA_TYPE_FHR = 802613;
	public static final int CJDA_TYPE_FUH = 802614;
	public static final int CJDA_TYPE_WEIGHT = 802611;

	int color1 = Color.parseColor("#63ead7");
	int color2 = Color.parseColor("#8eefe3");
	int color3 = Color.parseColor("#b3f2f4");
	int color4 = Color.parseColor("#cffcff");
	int colorTv = Color.parseColor("#4C04af96");
	int colorBottomTv = Color.parseColor("#06A9A3");
	int colorLine = Color.parseColor("#06A9A3");

	/**
	 * Bands are filled top to bottom from this array, so a type may use at most four bands.
	 */
	private int[] colors = new int[] { color1, color2, color3, color4 };

	private String[] time = { "02:00", "05:00", "08:00", "11:00", "14:00",
			"17:00", "20:00", "23:00" };

	private Context context;

	ArrayList<CjdaData> m_Datas;
	private float m_totleWidth;
	private float m_totleHeight;
	private float m_viewWidth;
	private float m_viewHeight;

	private Paint paint;
	private int m_radius;
	private int m_type;
	private float m_unitHeight;

	/**
	 * Each type has a min and max. init divides the plot height by (max - min) to get pixels per
	 * unit. Its label array lists the highest range first, matching the top band; for example,
	 * weight 30..100 is split into four 17.5-wide bands.
	 */
	private float minWeight = 30f;
	private float maxWeight = 100f;
	private String[] weight_strings = { "82.5~100", "65~82.5", "47.5~65",
			"30~47.5" };

	private float minFhr = 80f;
	private float maxFhr = 200f;
	private String[] fhr_strings = { "160~200", "120~160", "80~120" };

	private float minFuh = 10f;
	private float maxFuh = 40f;
	private String[] fuh_strings = { "32.5~40", "25~32.5", "17.5~25", "10~17.5" };
	private float minAc = 50f;
	private float maxAc = 150f;
	private String[] ac_strings = { "125~150", "100~125", "75~100", "50~75" };

	private float maxBp = 180f;
	private float minBp = 40f;
	private String[] bp_strings = { "145~180", "110~145", "75~110", "40~75" };

	private float padding_left;
	private float padding_right;
	private float padding_bottom;
	private float padding_top;

	private String[] strings;
	private int m_coulums;
	private float m_dividerWidth;
	private float m_coulumsHeight;

	private float m_weightHeight;
	private float m_fhrHeight;
	private float m_fuhHeight;
	private float m_acHeight;
	private float m_bpHeight;
	private float m_textHeight;
	private float m_textTopMargin;
	private float m_textWidth;
	private int m_textSizeB;
	private int m_textSizeS;
	private int m_textSizeBottom;

	private float m_real_textHeight;
	private float margin_text_height;

	/**
	 * Rebuilt on every draw and index-aligned with m_Datas: pointFs holds the main dot centres,
	 * pointFs1 holds the BP second-series centres, and rectFs holds the unrotated date-label
	 * boxes. isInCircle and drawOClrcle read them.
	 */
	private ArrayList<PointF> pointFs;
	private ArrayList<PointF> pointFs1;
	private ArrayList<RectF> rectFs;
	/**
	 * clickI starts at 0, so the first reading is highlighted on the first draw. lastClickI starts
	 * at -2, which matches no index, so the first hit always triggers a redraw.
	 */
	private int clickI = 0;
	private onClickIdChanged listener = null;
	private int lastClickI = -2;
	private Bitmap bitmapWhite;
	private Bitmap bitmapRed;

	public ClickKLineView(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public ClickKLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}

	public ClickKLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initPaint();
	}

	/**
	 * The typeface is loaded once per view. Each drawing step resets the shared paint's style,
	 * colour and size before using it.
	 */
	private void initPaint() {
		paint = new Paint();

		Typeface genericTypeFace = Typeface.createFromAsset(
				getContext().getApplicationContext().getAssets(),
				"fonts/generic.ttf");

		paint.setTypeface(genericTypeFace);

		paint.setAntiAlias(true);

	}

	/**
	 * Example: width 1080 and density 3 give a total height of 795, a text strip of 159 and 90 px
	 * per slot. With 5 readings, the slot count is raised to 12, so the total width is 1080 and
	 * the largest size tier applies.
	 */
	public void init(int width, float density, int type,
			ArrayList<CjdaData> datas) {
		m_Datas = datas; // data传进来
		m_type = type; // type传进来
		m_totleHeight = 265 * density;

		m_textSizeB = (int) (40 * density);
		m_textSizeBottom = (int) (11 * density);

		switch (m_type) {
		case CJDA_TYPE_WEIGHT:
			m_coulums = 4;
			strings = weight_strings;
			m_unitHeight = m_weightHeight;
			break;
		case CJDA_TYPE_BP:
			m_coulums = 4;
			strings = bp_strings;
			m_unitHeight = m_bpHeight;
			break;
		case CJDA_TYPE_FHR:
			m_coulums = 3;
			strings = fhr_strings;
			m_unitHeight = m_fhrHeight;
			break;
		case CJDA_TYPE_FUH:
			m_coulums = 4;
			strings = fuh_strings;
			m_unitHeight = m_fuhHeight;
			break;
		case CJDA_TYPE_AC:
			m_coulums = 4;
			strings = ac_strings;
			m_unitHeight = m_acHeight;
			break;
		default:
			break;
		}
		// The bottom fifth of the height holds the date labels, and the bands split the remaining
		// height evenly.
		m_textHeight = m_totleHeight / 5;
		m_coulumsHeight = (m_totleHeight - m_textHeight) / m_coulums;

		
		// At least 12 slots are used, so a short series still spans the full width; each reading
		// beyond 12 adds one more slot of width.
		int m_points_number=0;
		if(datas.size()<12){
			m_points_number=12;
		}else{
			m_points_number=datas.size();
		}
		

		// width is an int, so this division truncates: for example, 1000 / 12 gives 83, not 83.33.
		m_dividerWidth = width / 12;
		m_totleWidth = m_points_number * m_dividerWidth;

		// 动态配置
		if (m_totleWidth >= 1080) {
			m_radius = 20;
			m_textSizeS = 32;
			padding_right = 60;
			padding_left = 60;
			padding_bottom = 40;
			padding_top = 40;
			m_viewHeight = 180;
			margin_text_height = 10;
		} else if (m_totleWidth < 1080 && m_totleWidth >= 720) {
			m_radius = 16;
			m_textSizeS = 28;
			padding_right = 40;
			padding_left = 40;
			padding_bottom = 30;
			padding_top = 30;
			m_viewHeight = 180;
			margin_text_height = 8;
		} else if (m_totleWidth < 720 && m_totleWidth >= 480) {
			m_radius = 14;
			m_textSizeS = 24;
			padding_right = 20;
			padding_left = 20;
			padding_bottom = 20;
			padding_top = 20;
			m_viewHeight = 140;
			margin_text_height = 6;
		} else {
			m_radius = 12;
			m_textSizeS = 20;
			padding_right = 10;
			padding_left = 10;
			padding_bottom = 10;
			padding_top = 10;
			m_viewHeight = 100;
			margin_text_height = 4;
		}

		// The drawables are cast to BitmapDrawable so their bitmaps can be drawn over out-of-range
		// dots in drawKLine.
		bitmapRed = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.cjda_em_red)).getBitmap();
		bitmapWhite = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.cjda_em_white)).getBitmap();

		// Pixels per unit equal the plot height (total height minus text strip and paddings)
		// divided by the type's span. With the example above: (795 - 159 - 40 - 40) / 70 ≈ 7.94 px
		// per weight unit.
		m_weightHeight = (m_totleHeight - m_textHeight - padding_top - padding_bottom)
				/ (maxWeight - minWeight);
		m_fhrHeight = (m_totleHeight - m_textHeight - padding_top - padding_bottom)
				/ (maxFhr - minFhr);
		m_fuhHeight = (m_totleHeight - m_textHeight - padding_top - padding_bottom)
				/ (maxFuh - minFuh);
		m_acHeight = (m_totleHeight - m_textHeight - padding_top - padding_bottom)
				/ (maxAc - minAc);
		m_bpHeight = (m_totleHeight - m_textHeight - padding_top - padding_bottom)
				/ (maxBp - minBp);

		// The total width and height have changed, so onMeasure must run again as well as a
		// redraw.
		postInvalidate();
		super.requestLayout();
	}

	public void setData(ArrayList<CjdaData> datas) {
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {

			}
		}
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 清理画布

		canvas.drawColor(Color.TRANSPARENT);

		drawBg(canvas);
		drawKLine(canvas);
		drawKLineText(canvas);
		// The ring is drawn only when clickI indexes a dot built by drawKLine in this pass. The
		// listener is called on every such draw, not just when the selection changes.
		if(clickI>=0&&pointFs.size()>clickI){
			listener.setClickId(clickI);
			drawOClrcle(canvas, clickI);
		}
	}

	// 绘制背景
	private void drawBg(Canvas canvas) {
		// Band i spans from i to i + 1 band heights. The baseline formula centres the label text
		// vertically: top + (band height - text height) / 2 - fontMetrics.top.
		for (int i = 0; i < m_coulums; i++) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colors[i]);
			RectF targetRect = new RectF(0, m_coulumsHeight * i, m_totleWidth,
					m_coulumsHeight * (i + 1));
			canvas.drawRect(targetRect, paint);

			paint.setColor(colorTv);
			paint.setStrokeWidth(3);
			// 计算baseline
			paint.setTextSize(m_textSizeB);
			Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			float baseline = targetRect.top
					+ (targetRect.bottom - targetRect.top
							- fontMetrics.bottom + fontMetrics.top) / 2
					- fontMetrics.top;

			paint.setTextAlign(Paint.Align.CENTER);

			canvas.drawText(strings[i], targetRect.centerX(), baseline, paint);
		}
	}

	/**
	 * A dot's x position is half a slot plus i slots. Its y position is padding_top + (max -
	 * value) * scale, so larger values sit higher and the max value sits at padding_top. Example:
	 * weight 65 at 7.94 gives 40 + 35 * 7.94 ≈ 318.
	 */
	public void drawKLine(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
		paint.setColor(colorLine);

		pointFs = new ArrayList<PointF>();
		pointFs1 = new ArrayList<PointF>();
		for (int i = 0; i < m_Datas.size(); i++) {
			CjdaData data_total = m_Datas.get(i);
			float value, valueH = 0, value1, value1H = 0;

			PointF pointF = null;
			PointF pointF1 = null;
			switch (m_type) {
			case CJDA_TYPE_WEIGHT:
				value = data_total.getValue();
				valueH = (maxWeight - value) * m_weightHeight;
				// 画点
				paint.setColor(colorLine);
				canvas.drawCircle(m_dividerWidth/2
						+ m_dividerWidth * i, padding_top + valueH,
						m_radius, paint);
				pointF = new PointF(m_dividerWidth
						/ 2 + m_dividerWidth * i, padding_top
						+ valueH);
				break;
			case CJDA_TYPE_BP:
				value = data_total.getValue();
				valueH = (maxBp - value) * m_bpHeight;
				value1 = data_total.getValue1();
				value1H = (maxBp - value1) * m_bpHeight;
				// 画点
				paint.setColor(colorLine);
				canvas.drawCircle(m_dividerWidth/2
						+ m_dividerWidth * i, padding_top + valueH,
						m_radius, paint);
				pointF = new PointF(m_dividerWidth
						/ 2 + m_dividerWidth * i, padding_top
						+ valueH);

				paint.setColor(Color.WHITE);
				canvas.drawCircle(m_dividerWidth/2
						+ m_dividerWidth * i, padding_top + value1H,
						m_radius, paint);
				pointF1 = new PointF(m_dividerWidth
						/ 2 + m_dividerWidth * i, padding_top
						+ value1H);
				pointFs1.add(pointF1);
				break;
			case CJDA_TYPE_FHR:
				value = data_total.getValue();
				valueH = (maxFhr - value) * m_fhrHeight;
				// 画点
				paint.setColor(colorLine);
				canvas.drawCircle(m_dividerWidth/2
						+ m_dividerWidth * i, padding_top + valueH,
						m_radius, paint);
				pointF = new PointF(m_dividerWidth
						/ 2 + m_dividerWidth * i, padding_top
						+ valueH);
				break;
			case CJDA_TYPE_FUH:
				value = data_total.getValue();
				valueH = (maxFuh - value) * m_fuhHeight;
				// 画点
				paint.setColor(colorLine);
				canvas.drawCircle(m_dividerWidth/2
						+ m_dividerWidth * i, padding_top + valueH,
						m_radius, paint);
				pointF = new PointF(m_dividerWidth
						/ 2 + m_dividerWidth * i, padding_top
						+ valueH);
				break;
			case CJDA_TYPE_AC:
				value = data_total.getValue();
				valueH = (maxAc - value) * m_acHeight;
				// 画点
				paint.setColor(colorLine);
				canvas.drawCircle(m_dividerWidth/2
						+ m_dividerWidth * i, padding_top + valueH,
						m_radius, paint);
				pointF = new PointF(m_dividerWidth
						/ 2 + m_dividerWidth * i, padding_top
						+ valueH);
				break;
			default:
				break;
			}
			// One entry is added per reading, even in the default case, which keeps indexes
			// aligned with m_Datas.
			pointFs.add(pointF);

			// 画线
			if (0 != i) {
				PointF lastPointF = pointFs.get(i - 1);
				paint.setColor(colorLine);
				canvas.drawLine(lastPointF.x, lastPointF.y, m_dividerWidth
						/ 2 + m_dividerWidth * i, valueH + padding_top, paint);
				if(m_type==CJDA_TYPE_BP){
					PointF lastPointF1 = pointFs1.get(i - 1);
					paint.setColor(Color.WHITE);
					canvas.drawLine(lastPointF1.x, lastPointF1.y, m_dividerWidth
							/ 2 + m_dividerWidth * i, value1H + padding_top, paint);
				}
			}

		}

		// 超出正常范围的点上叠加标记图
		for (int i = 0; i < m_Datas.size(); i++) {
			CjdaData data_total = m_Datas.get(i);
			float value, valueH, value1, value1H;

			switch (m_type) {
			case CJDA_TYPE_BP:
				value = data_total.getValue();
				valueH = (maxBp - value) * m_bpHeight;
				value1 = data_total.getValue1();
				value1H = (maxBp - value1) * m_bpHeight;

				if (value > 140 || value < 90) {
					canvas.drawBitmap(bitmapWhite, m_dividerWidth / 2
							+ m_dividerWidth * i - m_radius+2,
							padding_top + valueH - m_radius, paint);
				}
				if(value1 > 90 || value1 < 60){
					canvas.drawBitmap(bitmapRed, m_dividerWidth / 2
							+ m_dividerWidth * i - m_radius+2,
							padding_top + value1H - m_radius, paint);
				}
				break;
			case CJDA_TYPE_FHR:
				value = data_total.getValue();
				valueH = (maxFhr - value) * m_fhrHeight;
				if (value > 160 || value < 120) {
					canvas.drawBitmap(bitmapWhite, m_dividerWidth / 2
							+ m_dividerWidth * i - m_radius+2,
							padding_top + valueH - m_radius, paint);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each label box is horizontally centred on its slot and is 2·tW wide. Its vertical centre
	 * works out to total height minus half a band height; with four bands, that is the middle of
	 * the bottom fifth.
	 */
	private void drawKLineText(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(colorBottomTv);
		paint.setStrokeWidth(2);
		paint.setTextSize(m_textSizeBottom);
		paint.setTextAlign(Paint.Align.CENTER);

		rectFs = new ArrayList<RectF>();

		for (int i = 0; i < m_Datas.size(); i++) {
			String text = "";
			text = CommonUtil
					.getCjdaDate(Long.valueOf(m_Datas.get(i).getTime()), UserConfig.getUserData().getDuedateString());

			float tH = CommonUtil.getFontHeight1(m_textSizeBottom);// 标准文字高度
			float tW = CommonUtil.GetTextWidth1("40w7d", m_textSizeBottom) - 24; // 标准文字宽度

			RectF rectF1 = new RectF(
					(m_dividerWidth * (i) + (m_dividerWidth * (i + 1) - m_dividerWidth
							* (i)) / 2 - tW),
					(m_totleHeight - m_coulumsHeight + margin_text_height
							+ (m_totleHeight - margin_text_height
									- (m_totleHeight - m_coulumsHeight + margin_text_height))
							/ 2 - tH),
					(m_dividerWidth * (i) + (m_dividerWidth * (i + 1) - m_dividerWidth
							* (i)) / 2 + tW),
					(m_totleHeight - m_coulumsHeight + margin_text_height
							+ (m_totleHeight - margin_text_height
									- (m_totleHeight - m_coulumsHeight + margin_text_height))
							/ 2 + tH));

			float pivotX = rectF1.left + (rectF1.right - rectF1.left) / 2;
			float pivotY = rectF1.top + (rectF1.bottom - rectF1.top) / 2;
			// The canvas is rotated -45° about the box centre and restored by +45° after the text
			// is drawn. rectFs keeps the unrotated box, so hit tests use the axis-aligned area.
			canvas.rotate(-45, pivotX, pivotY);

			paint.setTextSize(m_textSizeBottom);
			
			rectFs.add(rectF1);
			// The selected label gets a rounded box in the line colour with white text; every
			// other label is drawn in colorLine.
			if(clickI>=0){
				if (i == clickI) {// 如果点击了该位置
					RectF rectF2 = new RectF(rectF1);
					canvas.drawRoundRect(rectF2, 15, 15, paint);
					paint.setColor(Color.WHITE);
				} else {
					paint.setColor(colorLine);
				}
			}else{
				paint.setColor(colorLine);
			}

			canvas.drawText(text, pivotX, pivotY + tH / 2, paint);
			canvas.rotate(45, pivotX, pivotY);
		}
	}

	/**
	 * Draws a one-pixel ring 5 px outside the selected dot. For the BP type, it also rings the
	 * matching second-series dot.
	 */
	private void drawOClrcle(Canvas canvas, int i) {
		paint.setColor(colorLine);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawCircle(pointFs.get(i).x, pointFs.get(i).y, m_radius + 5,
				paint);
		if(m_type==CJDA_TYPE_BP){
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			canvas.drawCircle(pointFs1.get(i).x, pointFs1.get(i).y, m_radius + 5,
					paint);
		}
	}

	/**
	 * Only ACTION_DOWN changes the selection, and a redraw is posted only when the hit index
	 * differs from the last one. The event is then passed on to the default View handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			if (isInCircle(x, y) != -1) {
				clickI = isInCircle(x, y);
				if(lastClickI!=clickI){
					lastClickI = clickI;
					postInvalidate();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	// 判断点击是否在一个位置内
	private int isInCircle(float eventx, float eventy) {
		for (int i = 0; i < pointFs.size(); i++) {
			float pointXF = pointFs.get(i).x;
			float pointYF = pointFs.get(i).y;
			double dis = Math.sqrt((pointXF - eventx) * (pointXF - eventx)
					+ (pointYF - eventy) * (pointYF - eventy));
			if (dis <= m_radius+20) {
				return i;
			}
		}

		for (int i = 0; i < rectFs.size(); i++) {
			if (rectFs.get(i).contains(eventx, eventy)) {
				return i;
			}
		}
		
		// 血压的第二组点
		if(m_type==CJDA_TYPE_BP){
			for (int i = 0; i < pointFs1.size(); i++) {
				float pointXF = pointFs1.get(i).x;
				float pointYF = pointFs1.get(i).y;
				double dis = Math.sqrt((pointXF - eventx) * (pointXF - eventx)
						+ (pointYF - eventy) * (pointYF - eventy));
				if (dis <= m_radius+20) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The reported size is the content size computed by init, whatever the parent's spec says; it
	 * is zero before init runs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int mHeight = (int) measureHeight(heightMeasureSpec);
		int mWidth = (int) measureWidth(widthMeasureSpec);

		setMeasuredDimension(mWidth, mHeight);
	}

	// 始终返回内容总高度
	private float measureHeight(int measureSpec) {
		float result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(m_totleHeight, specSize);
		}

		return m_totleHeight;
	}

	// 始终返回内容总宽度
	private float measureWidth(int measureSpec) {
		float result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return m_totleWidth;
	}

	/**
	 * Receives the selected reading's index, both from onDraw and from setLastOne.
	 */
	public interface onClickIdChanged {
		public void setClickId(int ii);
	}

	public void setOnClickIdChanged(onClickIdChanged cbl) {
		this.listener = cbl;
	}

	/**
	 * Collections.copy needs a destination at least as large as the source, so the list is
	 * pre-filled with nulls first. The element that SortByCjdaId puts last is then located in the
	 * original order with indexOf, which matches by equals and returns the first match.
	 */
	public void setLastOne() {
		if(m_Datas!=null&&!m_Datas.isEmpty()){
			ArrayList<CjdaData> datas = new ArrayList<CjdaData>(
					Arrays.asList(new CjdaData[m_Datas.size()]));
					Collections.copy(datas, m_Datas);// 复制一份数据源
			Collections.sort(datas, new CommonUtil.SortByCjdaId());
			CjdaData object = datas.get(datas.size() - 1);
			clickI = m_Datas.indexOf(object);
			listener.setClickId(clickI);
			postInvalidate();
		}
	}
	
	/**
	 * Returns the current selection, which is 0 until a touch or setLastOne changes it.
	 */
	public int getClickId(){
		return clickI;
	}

}

/*
 * Draws a 24-hour line chart: hour labels rotated 45 degrees along the bottom, a baseline with 25
 * ticks, and circles joined by lines for each hour that has a value. init sets pixel sizes from a
 * width bucket, and every constructor passes 1080. setData puts TdInfo values into hourly slots
 * and scales them to pixel heights, then requests a redraw. onDraw draws the axis and then the
 * line; drawAxis has to run first because it creates the Paint that drawKLine reuses.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selvebex.pregnantarticles.data.TdInfo;
import com.selvebex.pregnantarticles.util.CommonUtil;

import java.util.ArrayList;

public class ChartView extends View {
	private float margin_width; // 两边的边距
	private float margin_text_height; // 文字距画布底部的高度
	private float m_real_textHeight; // 45度中字符串占的长度
	private float m_totleHeight; // 画布总高度
	private float m_totleWidth; // 画布总宽度
	private float m_viewHeight; // 坐标高度
	private float m_viewWidth; // 坐标长度
	private float m_rectWidth; // 每个块坐标的宽度
	private float m_textWidth; // 文字占的宽度
	private float m_textHeight; // 文字的高度
	private float m_dividerWidth; // 每个块的宽度
	private Context context;
	private int textSize;
	private String[] time = { "00:00", "01:00", "02:00", "03:00", "04:00",
			"05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
			"12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00",
			"19:00", "20:00", "21:00", "22:00", "23:00", "24:00" };
	private Paint paint;

	/**
	 * Starts at -1 so the first value replaces it; it is never reset, so later setData calls scale
	 * against the largest value seen in any call.
	 */
	private int maxH = -1; // 最大值

	private int textcolor = 0xffffb0aa;
	private int lineColor = 0xffffb0aa;
	/**
	 * One slot per hour; setData first stores raw values here, then overwrites them with pixel
	 * heights above the baseline.
	 */
	private int[] data_total;
	private int last = 0 ;

	public ChartView(Context context) {
		super(context);
		this.context = context;
		init(1080);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(1080);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(1080);
	}

	/**
	 * init function,initialize chart parameters
	 * 
	 * @param totleWidth
	 */
	public void init(int totleWidth) {
		// Example: 1080 falls in the first bucket, so margin 60 gives a plot width of 960 and 40
		// px per hour slot.
		m_totleWidth = totleWidth;
		if (m_totleWidth >= 1080) {
			textSize = 24;
			margin_width = 60;
			m_viewHeight = 180;
			margin_text_height = 10;
		} else if (m_totleWidth < 1080 && m_totleWidth >= 720) {
			textSize = 20;
			margin_width = 40;
			m_viewHeight = 180;
			margin_text_height = 8;
		} else if (m_totleWidth < 720 && m_totleWidth >= 480) {
			textSize = 16;
			margin_width = 20;
			m_viewHeight = 140;
			margin_text_height = 6;
		} else {
			textSize = 12;
			margin_width = 10;
			m_viewHeight = 100;
			margin_text_height = 4;
		}
		m_viewWidth = m_totleWidth - margin_width * 2;
		m_dividerWidth = m_viewWidth / 24;// 把24小时均分到24个数据块中
		m_textWidth = m_viewWidth * 3;
		m_textHeight = CommonUtil.getFontHeight(textSize);
		// Vertical room reserved for the rotated hour labels, derived from the font height and the
		// width of "00:00".
		m_real_textHeight = Math.abs((int) (Math.sin(45.0) * m_textHeight + (Math.sin(45.0) * CommonUtil.GetTextWidth(time[0], textSize))));
		// The plot area sits on top, then the label band, then the bottom margin.
		m_totleHeight = m_viewHeight + margin_text_height + m_real_textHeight;
		data_total = new int[24];

	}

	/**
	 * setData function,set trend data
	 * 
	 * @param data
	 */
	public void setData(ArrayList<TdInfo> data) {
		// Clears all slots so hours missing from the new data draw nothing.
		for (int i = 0; i < data_total.length; i++) {
			data_total[i] = 0;
		}
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (maxH < data.get(i).getValue()) {
					maxH = data.get(i).getValue();
				}
				try {
					// Characters 11–12 of the time string are read as the hour and pick the slot;
					// if a value repeats an hour, the later one wins, and only
					// NumberFormatException is caught.
					int index = Integer.valueOf((data.get(i).getTime().substring(11, 13)));
					data_total[index] = data.get(i).getValue();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			for (int i = 0; i < data_total.length; i++) {
				// Example: maxH 50 and value 25 at height 180 give 25/50*170 = 85 px. A value of 1
				// gives 3.4, which is raised to 10 so a small value stays visible and is not taken
				// for an empty slot.
				float result = ((float) data_total[i]) / ((float) maxH)
						* (m_viewHeight - 10);
				if(result < 10 && data_total[i] >0){
					result = 10;
				}
				data_total[i] = (int) result;
			}
		}
		postInvalidate();
	}

	public void setTextColor(int color) {
		this.textcolor = color;
	}

	public void setLineColor(int color) {

		this.lineColor = color;
	}

	public void drawAxis(Canvas canvas) {
		// A new Paint is made on every draw and is shared with drawKLine.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textcolor);
		paint.setStrokeWidth(2);
		paint.setTextSize(textSize);
		float x = margin_width;
		for (int i = 0; i < time.length; i++) {
			// Each label is anchored at its tick's x, just above the bottom margin; 25 labels
			// cover 00:00 through 24:00.
			drawTextRect(x, m_totleHeight - margin_text_height, canvas, time[i]);
			x += m_dividerWidth;
		}
		paint.setColor(lineColor);
		// The baseline spans the full width, at the top of the label band.
		canvas.drawLine(0, m_totleHeight - margin_text_height - m_real_textHeight,
				m_totleWidth, m_totleHeight
						- margin_text_height - m_real_textHeight, paint);

		float c = margin_width;
		// 25 ticks bound the 24 slots, each running down from the baseline by margin_text_height.
		for (int j = 0; j < 25; j++) {
			canvas.drawLine(c, m_totleHeight - margin_text_height - m_real_textHeight,
					c, m_totleHeight - m_real_textHeight, paint);
			c += m_dividerWidth;
		}

	}

	private void drawTextRect(float x, float y, Canvas canvas, String t){
		paint.setTextSize(textSize);
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(-45);
		// The text is offset 20 px up and left within the rotated frame, so it sits above and to
		// the left of the anchor.
		canvas.drawText(t, -20, -20, paint);
		canvas.restore();
	}

	public void drawKLine(Canvas canvas) {

		paint.setColor(lineColor);
		for (int i = 0; i < data_total.length; i++) {
			int temp = data_total[i];
			if (temp != 0) {
				// The point sits at the slot's centre, raised above the baseline by the scaled
				// height, with radius 8.
				canvas.drawCircle(margin_width + m_dividerWidth * i + m_dividerWidth/2, m_totleHeight - margin_text_height - m_real_textHeight - data_total[i], 8, paint);
				// Left side: join the previous point if that slot has a value; otherwise drop to
				// the baseline at this slot's left edge.
				if(i == 0){
					canvas.drawLine(margin_width + m_dividerWidth * i, m_totleHeight - margin_text_height - m_real_textHeight, margin_width + m_dividerWidth * i + m_dividerWidth/2, m_totleHeight - margin_text_height - m_real_textHeight - data_total[i], paint);
				} else {
					if(data_total[i-1] != 0){
						canvas.drawLine(margin_width + m_dividerWidth * i + m_dividerWidth/2, m_totleHeight - margin_text_height - m_real_textHeight - data_total[i], margin_width + m_dividerWidth * i - m_dividerWidth/2, m_totleHeight - margin_text_height - m_real_textHeight - data_total[i-1], paint);
					} else {
						canvas.drawLine(margin_width + m_dividerWidth * i + m_dividerWidth/2, m_totleHeight - margin_text_height - m_real_textHeight - data_total[i], margin_width + m_dividerWidth * i, m_totleHeight - margin_text_height - m_real_textHeight, paint);
					}
				}

				// Right side: drop to the baseline at the right edge only when this is the last
				// slot or the next one is empty; otherwise the next iteration draws the join.
				if(i==data_total.length-1){
					canvas.drawLine(margin_width + m_dividerWidth * i + m_dividerWidth/2, m_totleHeight - margin_text_height - m_real_textHeight - data_total[i], margin_width + m_dividerWidth * (i+1), m_totleHeight- margin_text_height - m_real_textHeight, paint);
				} else if(data_total[i+1] == 0){
					canvas.drawLine(margin_width + m_dividerWidth * i + m_dividerWidth/2, m_totleHeight - margin_text_height - m_real_textHeight - data_total[i], margin_width + m_dividerWidth * (i+1), m_totleHeight- margin_text_height - m_real_textHeight, paint);
				}
			}

		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		drawAxis(canvas);
		drawKLine(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float desiredHeight = measureHeight(heightMeasureSpec);
		float desiredWidth = measureWidth(widthMeasureSpec);
		int desiHeight = (int) desiredHeight;
		int desiWidth = (int) desiredWidth;
		setMeasuredDimension(desiWidth, desiHeight);
	}

	private float measureHeight(int heightMeasureSpec) {
		float result = 0;
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		// EXACTLY takes the parent's size, AT_MOST caps the computed height at the parent's size,
		// and UNSPECIFIED uses the computed height.
		if (specMode == MeasureSpec.EXACTLY) {// 父容器的是精确的。
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {// Wrap_content
			if (m_totleHeight > specSize) {
				result = specSize;
			} else {
				result = m_totleHeight;
			}
		} else {
			result = m_totleHeight;
		}
		return result;
	}

	private float measureWidth(int widthMeasureSpec) {
		float result = 0;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);

		// Both bounded modes take the parent's size, but the layout constants still come from
		// init's argument, not from the measured width.
		if (specMode == MeasureSpec.AT_MOST) {// Wrap_content
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {// 父容器的是精确的。
			result = specSize;
		} else {
			result = m_totleWidth;
		}
		return result;
	}

}

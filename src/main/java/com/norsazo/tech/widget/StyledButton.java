/*
 * Button that paints a two-part vertical gradient in a rounded rectangle, an optional outline and
 * centered text. setStyle picks a color set. The constructor applies set 1 after its own defaults,
 * so set 1 is what a new button shows. setText is the only way to change the label and also caches
 * its width for centering.
 */
package com.norsazo.tech.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class StyledButton extends KeyScreen {
	private String text;
	private int textWidth;
	private int style;
	private int focusStartColor;
	private int focusMidColor1;
	private int focusMidColor2;
	private int focusEndColor;
	private int normalStartColor;
	private int normalMidColor1;
	private int normalMidColor2;
	private int normalEndColor;
	private int iconIndex;
	private int disabledColor;
	private int shadowColor;

	public StyledButton() {
		text = "";
		focusStartColor = 0xff8ad8ff;
		focusMidColor1 = 0xff63cbff;
		focusMidColor2 = 0xff63cbff;
		focusEndColor = 0xff0cc0ff;
		normalStartColor = 0xfffdfdfd;
		normalMidColor1 = 0xffe6e6e6;
		normalMidColor2 = 0xffd9d9d9;
		normalEndColor = 0xffc8c8c8;
		style = 0;

		iconIndex = -1;
		setBorder(false);
		setFocusBorder(false);
		borderColor = 0xff246aac;
		disabledColor = 0xff808080;

		// Overwrites most of the colors above with the gray set 1.
		setStyle(1);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (isVisible()) {
			Paint paint = getPaint();
			// set a paint
			paint.setTextSize(textSize);
			paint.setAntiAlias(true);

			Shader shade;
			// draw background
			if (focused) {
				// The stops 0, 0.5, 0.5 and 1 put two colors at the middle. The top half blends
				// start to mid1 and the bottom half blends mid2 to end, giving a hard split where
				// the two differ.
				shade = new LinearGradient(0, 0, 0, height, new int[] {
						focusStartColor, focusMidColor1, focusMidColor2,
						focusEndColor }, new float[] { 0f, 0.5f, 0.5f, 1f },
						Shader.TileMode.MIRROR);
			} else {
				shade = new LinearGradient(0, 0, 0, height, new int[] {
						normalStartColor, normalMidColor1, normalMidColor2,
						normalEndColor }, new float[] { 0f, 0.5f, 0.5f, 1f },
						Shader.TileMode.MIRROR);
			}

			paint.setShader(shade);
			// draw round rect for focused item
			if (focused) {
				canvas.drawRoundRect(new RectF(0, 0, width, height), 6, 6,
						paint);
			} else {
				// only when the background color is not fully transparent
				if ((resolvedBackgroundColor & 0xff000000) != 0) {
					canvas.drawRoundRect(new RectF(0, 0, width, height), 6, 6,
							paint);
				}
			}
			paint.setShader(null);

			if (focused) {
				// draw focused outline
				if (hasFocusBorder()) {
					paint.setColor(resolvedSelectedBorderColor);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRoundRect(new RectF(0, 0, width, height), 6, 6,
							paint);
				}
			} else {
				// draw normal outline
				if (hasBorder()) {
					paint.setColor(resolvedBorderColor);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRoundRect(new RectF(0, 0, width, height), 6, 6,
							paint);
				}
			}

			// draw text, filled even after an outline
			paint.setStyle(Paint.Style.FILL);
			// Centering uses the width cached by setText.
			int textX = (getWidth() - textWidth) / 2;
			TextMetrics labelFont = new TextMetrics(textSize);
			int textY;
			// When the free height is odd, the extra pixel goes above the text; height 40 with a
			// font height of 17 leaves 23, so textY is 11 + 1 = 12.
			if ((getHeight() - labelFont.getHeight()) % 2 == 0) {
				textY = (getHeight() - labelFont.getHeight()) / 2;
			} else {
				textY = (getHeight() - labelFont.getHeight()) / 2 + 1; 
			}

			if (focused) {
				paint.setColor(resolvedSelectedTextColor);
			} else {
				paint.setColor(resolvedTextColor);
			}
			// Font metrics top is negative, so subtracting it lowers the baseline until the glyph
			// tops sit at textY.
			canvas.drawText(text, textX, textY -paint.getFontMetrics().top, paint);

			// draw style special
			switch (style) {
			case 1:
				if (focused) {
					paint.setColor(0xff90e6fe);
					// The line is inset 6 px at each end, matching the corner radius.
					canvas.drawLine(6, 0, width - 6, 0, paint);
				} else {
					paint.setColor(0xffb3b3b3);
				}
				break;
			}
		}
	}

	public final void setText(String text) {
		this.text = text;
		this.textWidth = measureText(text);
	}

	public final void setStyle(int style) {
		this.style = style;
		// Each named style overwrites the text color. Style 3 sets only the focus colors, so it
		// keeps the normal colors of whichever style was set before.
		switch (this.style) { // 模式切换
		case 1:// gray style
			normalStartColor = 0xff7f7f7f; // 按钮正常(未按下)时背景颜色
			normalMidColor1 = 0xff666666;
			normalMidColor2 = 0xff666666;
			normalEndColor = 0xff4d4d4d;
			focusStartColor = 0xff02b3e5; // 按钮被按下时背景颜色
			focusMidColor1 = 0xff0298cd;
			focusMidColor2 = 0xff0298cd;
			focusEndColor = 0xff017cb4;
			textColor = 0xffffffff;
			iconIndex = -1;
			shadowColor = normalStartColor;
			break;
		case 2:
			normalStartColor = 0xffc4fd00; // 按钮正常(未按下)时背景颜色
			normalMidColor1 = 0xffa8de00;
			normalMidColor2 = 0xffa8de00;
			normalEndColor = 0xff8bbc00;
			focusStartColor = 0xff95c000; // 按钮被按下时背景颜色
			focusMidColor1 = 0xff83ad01;
			focusMidColor2 = 0xff83ad01;
			focusEndColor = 0xff719901;
			textColor = 0xff000000;
			iconIndex = -1;
			shadowColor = normalStartColor;
			break;
		case 3:
			focusStartColor = 0xff19cdff; // 按钮被按下时背景颜色
			focusMidColor1 = 0xff0795d6;
			focusMidColor2 = 0xff0478ae;
			focusEndColor = 0xff0287c5;
			textColor = 0xffb9d1d8;
			iconIndex = -1;
			shadowColor = 0x00000000;
			break;
		case 4:
			normalStartColor = 0xff95b1b8; // 按钮正常(未按下)时背景颜色
			normalMidColor1 = 0xff597382;
			normalMidColor2 = 0xff3a4e5c;
			normalEndColor = 0xff426a76;
			focusStartColor = 0xff19cdff; // 按钮被按下时背景颜色
			focusMidColor1 = 0xff0795d6;
			focusMidColor2 = 0xff0478ae;
			focusEndColor = 0xff0287c5;
			textColor = 0xff5fdaf9;
			iconIndex = -1;
			shadowColor = normalStartColor;
			break;
		default:
			// Any other value is stored as 0 and leaves both gradients unchanged, setting only the
			// disabled and text colors.
			this.style = 0;
			disabledColor = 0xff737373;
			textColor = 0xffffffff;
			break;
		}
	}
}

/* Stand-in for AndEngine's ButtonSprite (see README): shows its pressed region on a touch down, and calls its
 * OnClickListener on a touch up inside it while enabled. */
package org.andengine.entity.sprite;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends Sprite {
	private final TextureRegion mNormalTextureRegion;
	private final TextureRegion mPressedTextureRegion;
	private boolean mEnabled = true;
	private boolean mPressed;
	private OnClickListener mOnClickListener;

	public ButtonSprite(final float pX, final float pY, final TextureRegion pNormalTextureRegion, final TextureRegion pPressedTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
		this.mNormalTextureRegion = pNormalTextureRegion;
		this.mPressedTextureRegion = pPressedTextureRegion;
	}

	public void setOnClickListener(final OnClickListener pOnClickListener) {
		this.mOnClickListener = pOnClickListener;
	}

	public void setEnabled(final boolean pEnabled) {
		this.mEnabled = pEnabled;
	}

	public boolean isEnabled() {
		return this.mEnabled;
	}

	public boolean contains(final float pX, final float pY) {
		final float x = this.getSceneX();
		final float y = this.getSceneY();
		return pX >= x && pX < x + this.mWidth && pY >= y && pY < y + this.mHeight;
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// While disabled the touch is swallowed and the shown region stays as it was, whereas
		// AndEngine switches the button to its disabled state.
		if(!this.mEnabled) {
			return true;
		}
		final boolean wasPressed = this.mPressed;
		this.mPressed = pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN || wasPressed && pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE;
		this.mTextureRegion = this.mPressed ? this.mPressedTextureRegion : this.mNormalTextureRegion;
		if(wasPressed && pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP && this.mOnClickListener != null) {
			this.mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		return true;
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}

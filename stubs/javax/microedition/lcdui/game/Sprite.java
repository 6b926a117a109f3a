/*
 * Frames are cut row by row from one image, and both paint and the pixel check find the current
 * frame's cell through the sequence. Unlike MIDP 2.0's Sprite, this class has no
 * defineReferencePixel, setRefPixelPosition or defineCollisionRectangle.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the host's MIDP 2.0 Sprite, written from the MIDP 2.0 contract. It replaces
 * MicroEmulator 2.0.4's own Sprite, whose pixel-level collidesWith throws
 * IllegalArgumentException on mirrored sprites. Only the members that the game calls are here:
 * frames cut from one image, frame sequences, the TRANS_NONE and TRANS_MIRROR transforms (the
 * only two the game uses) and collision checks that ignore transparent pixels. The reference
 * pixel stays at (0,0) and the collision rectangle is the whole frame.
 */
public class Sprite extends Layer {
	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR = 2;

	private final Image image;
	private final int columns;
	private final int rawFrameCount;
	private int[] sequence;
	private int sequenceIndex;
	private int transform = TRANS_NONE;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		if (frameWidth < 1 || frameHeight < 1 || image.getWidth() % frameWidth != 0
				|| image.getHeight() % frameHeight != 0) {
			throw new IllegalArgumentException("frame size does not divide the image");
		}
		this.image = image;
		this.columns = image.getWidth() / frameWidth;
		this.rawFrameCount = this.columns * (image.getHeight() / frameHeight);
		setFrameSequence(null);
	}

	public void setFrameSequence(int[] frames) {
		if (frames == null) {
			frames = new int[this.rawFrameCount];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = i;
			}
		}
		if (frames.length < 1) {
			throw new IllegalArgumentException("empty frame sequence");
		}
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] < 0 || frames[i] >= this.rawFrameCount) {
				throw new ArrayIndexOutOfBoundsException(frames[i]);
			}
		}
		this.sequence = new int[frames.length];
		System.arraycopy(frames, 0, this.sequence, 0, frames.length);
		this.sequenceIndex = 0;
	}

	public final int getFrame() {
		return this.sequenceIndex;
	}

	public void setFrame(int index) {
		if (index < 0 || index >= this.sequence.length) {
			throw new IndexOutOfBoundsException("frame " + index + " of " + this.sequence.length);
		}
		this.sequenceIndex = index;
	}

	public void nextFrame() {
		this.sequenceIndex = (this.sequenceIndex + 1) % this.sequence.length;
	}

	/**
	 * Mirroring flips the frame about the reference pixel (0,0), which keeps its place on screen,
	 * so the sprite's left edge moves by width - 1.
	 */
	public void setTransform(int transform) {
		// Any other transform throws here, whereas MIDP 2.0's Sprite accepts all eight of its
		// transforms, such as TRANS_ROT90.
		if (transform != TRANS_NONE && transform != TRANS_MIRROR) {
			throw new IllegalArgumentException("transform " + transform);
		}
		if (transform != this.transform) {
			int shift = getWidth() - 1;
			move(transform == TRANS_MIRROR ? -shift : shift, 0);
			this.transform = transform;
		}
	}

	public final void paint(Graphics g) {
		if (isVisible()) {
			int frame = this.sequence[this.sequenceIndex];
			g.drawRegion(this.image, frame % this.columns * getWidth(), frame / this.columns * getHeight(),
					getWidth(), getHeight(), this.transform, getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * True when both sprites are visible and their frames overlap; with pixelLevel, only where
	 * both have a pixel that is not fully transparent.
	 */
	public final boolean collidesWith(Sprite other, boolean pixelLevel) {
		if (!isVisible() || !other.isVisible()) {
			return false;
		}
		int left = Math.max(getX(), other.getX());
		int top = Math.max(getY(), other.getY());
		int right = Math.min(getX() + getWidth(), other.getX() + other.getWidth());
		int bottom = Math.min(getY() + getHeight(), other.getY() + other.getHeight());
		if (left >= right || top >= bottom) {
			return false;
		}
		if (!pixelLevel) {
			return true;
		}
		int[] mine = pixels(left, top, right - left, bottom - top);
		int[] theirs = other.pixels(left, top, right - left, bottom - top);
		for (int i = 0; i < mine.length; i++) {
			if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The ARGB pixels of the current frame, as shown on screen, in the given screen area, which
	 * lies inside the sprite.
	 */
	private int[] pixels(int screenX, int screenY, int width, int height) {
		int frame = this.sequence[this.sequenceIndex];
		int frameX = screenX - getX();
		if (this.transform == TRANS_MIRROR) {
			frameX = getWidth() - frameX - width;
		}
		int[] rgb = new int[width * height];
		this.image.getRGB(rgb, 0, width, frame % this.columns * getWidth() + frameX,
				frame / this.columns * getHeight() + screenY - getY(), width, height);
		if (this.transform == TRANS_MIRROR) {
			for (int row = 0; row < height; row++) {
				for (int a = row * width, b = a + width - 1; a < b; a++, b--) {
					int swap = rgb[a];
					rgb[a] = rgb[b];
					rgb[b] = swap;
				}
			}
		}
		return rgb;
	}
}

package app.geometry;

public interface Measurable {

	/**
	 * Sets the height of this object.
	 *
	 * @param h	height of this object
	 */
	public void setHeight(float h);

	/**
	 * Sets the width of this object.
	 *
	 * @param w	width of this object
	 */
	public void setWidth(float w);

	/**
	 * Returns the height of this object.
	 *
	 * @return	the height of this object.
	 */
	public float getHeight();

	/**
	 * Returns the width of this object.
	 *
	 * @return	the width of this object.
	 */
	public float getWidth();

}

package app.geometry;

public interface Scalable {

	/**
	 * Sets the offset of this object.
	 *
	 * @param offset offset of object
	 */
	public void setOffset(float offset);

	/**
	 * Sets the scale factor of this object.
	 *
	 * @param scale scale factor
	 */
	public void setScale(float scale);

	/**
	 * Returns the scale factor of this object
	 *
	 * @return scale factor
	 */
	public float getScale();

	/**
	 * Returns the offset of this object
	 *
	 * @return offset
	 */
	public float getOffset();

}

/*
 * A mutable 2D float vector. The static helpers return new instances and leave their arguments
 * unchanged. The add and set methods change this vector and return it, so calls can be chained.
 */
package com.caltabex.imagesphotoeffect;

import android.annotation.SuppressLint;

public class Math2DCalculation {

	private float x, y;

	public Math2DCalculation() {
	}

	public Math2DCalculation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Math2DCalculation(Math2DCalculation vector) {
		this.x = vector.x;
		this.y = vector.y;
	}

	/**
	 * The distance is the length of the difference vector.
	 */
	public static float getDistance(Math2DCalculation vector1,
			Math2DCalculation vector2) {
		return subtract(vector1, vector2).getLength();
	}

	public static Math2DCalculation getNormalized(Math2DCalculation vector) {
		float length = vector.getLength();
		// A zero-length vector normalizes to (0,0) instead of dividing by zero.
		return (length == 0) ? new Math2DCalculation() : new Math2DCalculation(
				vector.x / length, vector.y / length);
	}

	public static float getSignedAngleBetween(Math2DCalculation vector1,
			Math2DCalculation vector2) {
		Math2DCalculation a = getNormalized(vector1);
		Math2DCalculation b = getNormalized(vector2);

		// This is the difference of the two direction angles, not wrapped, so it lies in (-2π,
		// 2π). For a=(1,0) and b=(0,1) it gives π/2.
		return (float) (Math.atan2(b.getY(), b.getX()) - Math.atan2(a.getY(),
				a.getX()));
	}

	public static Math2DCalculation subtract(Math2DCalculation vector1,
			Math2DCalculation vector2) {
		return new Math2DCalculation(vector1.x - vector2.x, vector1.y
				- vector2.y);
	}

	public Math2DCalculation add(Math2DCalculation vector) {
		this.x += vector.getX();
		this.y += vector.getY();

		return this;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Math2DCalculation set(float x, float y) {
		this.x = x;
		this.y = y;

		return this;
	}

	public Math2DCalculation set(Math2DCalculation vector) {
		this.x = vector.getX();
		this.y = vector.getY();

		return this;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		return String.format("(%.4f, %.4f)", x, y);
	}
}

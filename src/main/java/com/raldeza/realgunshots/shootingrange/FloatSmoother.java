/*
 * Keeps the last size samples in a ring buffer and an exponential moving average; until the buffer
 * first fills, the average just follows the raw input.
 */
package com.raldeza.realgunshots.shootingrange;

class FloatSmoother {
	float[] oldValues = null;
	float exp = 0.1f;
	float lastValue = 0f;

	FloatSmoother(int newSize, float newExp) {
		exp = newExp;
		size = newSize;
		oldValues = new float[size];
		currentIndex = 0;
		isFullFilled = false;
	}

	int currentIndex;
	public boolean isFullFilled;

	private int size;

	public void Append(float value) {
		oldValues[currentIndex] = value;
		currentIndex++;
		if (currentIndex == size)
			isFullFilled = true;
		currentIndex = currentIndex % size;

		if (!isFullFilled) {
			lastValue = value;
		} else {
			lastValue = lastValue + exp * (value - lastValue);
		}

	}

	public float GetExpValue() {
		return lastValue;
	}

	public float GetAverageValue() {
		float sum = 0;
		for (int i = 0; i < size; i++) {
			sum += oldValues[i];
		}
		// Divides by size even before the buffer fills: size 5 with samples 10 and 20 gives 6.
		return sum / size;
	}
}

/*
 * Position, radius and shot time of one drawn bullet hole.
 */
package com.raldeza.realgunshots.shootingrange;

class holeStructure {
	float x;
	float y;
	float radius;
	long shootTime;
}

/*
 * Two transform kinds, scaling and rotating, with no data of their own.
 */
package com.dorrefen.app;

enum TransformMode
{
	SCALE, ROTATE;
}

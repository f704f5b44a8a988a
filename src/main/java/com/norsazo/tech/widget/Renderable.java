package com.norsazo.tech.widget;

/**
 * A component that can be rendered.
 * 
 */
public interface Renderable extends Element {

	/**
	 * Renders the component.
	 */
	public void render();
}

/*
 * Stateless; its static factory returns a new instance each call.
 */
package dev.cyvinia.npdesp.assist;

public class FacebookEventObserver {

	public static FacebookEventObserver newInstance() {
		return new FacebookEventObserver();
	}
}

/* Stand-in for the icon ad SDK (no registry serves it): the callbacks MyAst implements. */
package jp.maru.mrd;

public interface IconHandler<T> {
	void iconLoaderDidReceiveContent(IconLoader<T> loader, T key, IconContent content);
	void iconLoaderDidFailToLoad(IconLoader<T> loader, T key);
	void iconLoaderClearContent(IconLoader<T> loader, T key);
}

/*
 * Immutable pair of strings for an embryo image and its thumbnail, set once in the constructor.
 */
package android.padidar.madarsho.Events;

public class LoadEmbryoEvent {
	public final String embryoImage;
	public final String embryoImageThumbnail;

	public LoadEmbryoEvent(String embryoImage, String embryoImageThumbnail) {
		this.embryoImage = embryoImage;
		this.embryoImageThumbnail = embryoImageThumbnail;
	}
}

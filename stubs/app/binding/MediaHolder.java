// Stand-in for the host app's interface MediaHolder: an item that carries media.
package app.binding;

public interface MediaHolder {
    MediaModel getMedia();

    CollectionItem withMedia(MediaModel media);
}

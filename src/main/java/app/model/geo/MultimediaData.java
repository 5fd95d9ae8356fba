/*
 * Mutable Multimedia holder for a single URI, kept in a public field and reached through matching
 * accessors.
 */
package app.model.geo;

import com.galnonia.zenvonia.core.types.Multimedia;

import java.net.URI;

public class MultimediaData implements Multimedia {
    
    public URI uri;

    @Override public URI getURI() {
        return uri;
    }

    @Override public void setURI(URI uri) {
        this.uri = uri;
    }

}

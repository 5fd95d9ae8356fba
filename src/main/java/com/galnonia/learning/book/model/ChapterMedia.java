package com.galnonia.learning.book.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.net.URI;

/**
 * A media file of a chapter that can be downloaded for offline use: where it is served (url),
 * where it is stored once downloaded (localPath, relative to the book's content) and its size.
 * Two records are the same media when their localPath is the same.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class ChapterMedia implements Serializable
{
    private URI    url;
    private String localPath;
    private Long   contentLength;

    public URI getUrl()
    {
        return url;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public Long getContentLength()
    {
        return contentLength;
    }

    public void setUrl( URI url )
    {
        this.url = url;
    }

    public void setLocalPath( String localPath )
    {
        this.localPath = localPath;
    }

    public void setContentLength( Long contentLength )
    {
        this.contentLength = contentLength;
    }

    @Override
    public boolean equals( Object o )
    {
        if( this == o )
            return true;
        if( !( o instanceof ChapterMedia ) )
            return false;
        return localPath != null && localPath.equals( ( (ChapterMedia) o ).localPath );
    }

    @Override
    public int hashCode()
    {
        return localPath != null ? localPath.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "ChapterMedia(url=" + url + ", localPath=" + localPath + ", contentLength=" + contentLength + ")";
    }
}

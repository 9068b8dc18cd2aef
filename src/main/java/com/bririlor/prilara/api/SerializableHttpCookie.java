/*
 * Wraps a java.net.HttpCookie so it can go through Java serialization, writing its attributes by
 * hand because both cookie fields are transient. writeObject writes eleven attributes of whichever
 * cookie getCookie returns, and readObject rebuilds a new HttpCookie from them in the same order
 * and stores it in clientCookie. getCookie prefers clientCookie, so callers get the wrapped cookie
 * before a round trip and the rebuilt copy after one.
 */
package com.bririlor.prilara.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/** A wrapper that makes HttpCookie serializable */
public class SerializableHttpCookie implements Serializable {
    private static final long serialVersionUID=6374381323722046732L;

    /**
     * Transient, so it is not in the stream; on a deserialized instance no constructor sets it and
     * it stays null.
     */
    private transient final HttpCookie cookie;

    /**
     * Set only by readObject.
     */
    private transient HttpCookie clientCookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie=cookie;
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie=cookie;
        if (clientCookie!=null) {
            bestCookie=clientCookie;
        }
        return bestCookie;
    }

    /**
     * The write order must match the read order in readObject exactly, or fields are read into the
     * wrong setters or the stream fails.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // after deserialization only clientCookie is set
        HttpCookie cookie=getCookie();
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        // getMaxAge is a long, so it is written with writeLong and read back with readLong.
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name=(String) in.readObject();
        String value=(String) in.readObject();
        clientCookie=new HttpCookie(name,value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setCommentURL((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setPortlist((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        clientCookie.setDiscard(in.readBoolean());
    }
}

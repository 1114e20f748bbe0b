// Stand-in for ProtocolLib's WrappedServerPing: the fields of a status ping as a client sees them.
package com.comphenix.protocol.wrappers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WrappedServerPing {

    private String motd;
    private int playersOnline;
    private int playersMaximum;
    private final List<WrappedGameProfile> players = new ArrayList<>();
    private boolean playersVisible = true;
    private String versionName;
    private int versionProtocol;
    private CompressedImage favicon;

    public String getMotD() {
        return motd;
    }

    public void setMotD(String message) {
        this.motd = message;
    }

    public int getPlayersOnline() {
        return playersOnline;
    }

    public void setPlayersOnline(int online) {
        this.playersOnline = online;
    }

    public int getPlayersMaximum() {
        return playersMaximum;
    }

    public void setPlayersMaximum(int maximum) {
        this.playersMaximum = maximum;
    }

    /**
     * Returns the live list, whereas ProtocolLib returns an immutable copy.
     */
    public List<WrappedGameProfile> getPlayers() {
        return players;
    }

    public void setPlayers(Iterable<? extends WrappedGameProfile> profile) {
        players.clear();
        for (WrappedGameProfile player : profile) {
            players.add(player);
        }
    }

    public boolean isPlayersVisible() {
        return playersVisible;
    }

    public void setPlayersVisible(boolean visible) {
        this.playersVisible = visible;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String name) {
        this.versionName = name;
    }

    public int getVersionProtocol() {
        return versionProtocol;
    }

    public void setVersionProtocol(int protocol) {
        this.versionProtocol = protocol;
    }

    public CompressedImage getFavicon() {
        return favicon;
    }

    public void setFavicon(CompressedImage image) {
        this.favicon = image;
    }

    /** A PNG favicon, kept as its bytes. */
    public static class CompressedImage {

        private final byte[] data;

        private CompressedImage(byte[] data) {
            this.data = data;
        }

        public static CompressedImage fromPng(InputStream input) throws IOException {
            return new CompressedImage(input.readAllBytes());
        }

        public byte[] getDataCopy() {
            return data.clone();
        }
    }
}

/*
 * Stand-in for the reader vendor's ID decode server (decode-server.example, TCP port 6100). It
 * speaks the reader packets over a socket: an auth packet (type 0xC1) is answered with
 * {"CODE":0} encrypted under the auth server key (the authServerKey setting of
 * stubs/reader.properties, shared with the NFC stand-in); a card's select answer is answered
 * with an authentication command 0xA4 carrying a fresh 8-byte challenge. The real server's
 * security module can't be had.
 */
package com.renletro.standin;

import com.renletro.apdu.ApduCommand;
import com.renletro.channel.ReaderChannel;
import com.renletro.crypto.CryptoUtil;
import com.renletro.nfc.Reader;
import com.renletro.util.HexUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;

public class DecodeServerStandIn {

    private final ServerSocket server;
    private final String authKey;
    private final SecureRandom random = new SecureRandom();

    public DecodeServerStandIn(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        byte[] key = new Reader().getAuthServerKey();
        authKey = HexUtil.toHex(key, 0, 0, key.length);
        Thread t = new Thread("decode-server") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        serve(server.accept());
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void serve(final Socket socket) {
        Thread t = new Thread("decode-session") {
            @Override
            public void run() {
                try {
                    ReaderChannel channel = ReaderChannel.create(new DataInputStream(socket.getInputStream()),
                            new DataOutputStream(socket.getOutputStream()));
                    while (true) {
                        ApduCommand request = channel.receive();
                        if ((request.getType() & 0xFF) == 0xC1) {
                            String answer = CryptoUtil.encrypt("{\"CODE\":0}", authKey);
                            channel.send(new ApduCommand().setType((byte) 0xC1).setPayload(answer.getBytes("UTF-8")));
                        } else if (request.getStatus() == 0 && request.getData() != null && request.getData().length > 0) {
                            byte[] challenge = new byte[8];
                            random.nextBytes(challenge);
                            channel.send(new ApduCommand().setIns((byte) 0xA4).setData(challenge));
                        } else {
                            channel.send(new ApduCommand().setIns(request.getIns()).setStatus(1));
                        }
                    }
                } catch (Exception e) {
                    // session over
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        new DecodeServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 6100);
        Thread.currentThread().join();
    }
}

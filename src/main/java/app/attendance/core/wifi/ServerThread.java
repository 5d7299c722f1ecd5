package app.attendance.core.wifi;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Server of the faculty's Wi-Fi attendance on port 7981. It accepts the students' connections one
 * after another and posts what each sends to the handler: what 1, obj the bytes, arg1 their count.
 */
public class ServerThread extends Thread {

    public final Handler handler;
    public final ServerSocket serverSocket;

    public ServerThread(Handler handler) throws IOException {
        this.handler = handler;
        serverSocket = new ServerSocket(7981);
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                InputStream is = socket.getInputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) > 0) {
                    handler.obtainMessage(1, count, -1, buffer).sendToTarget();
                    buffer = new byte[1024];
                }
            } catch (IOException e) {
                Log.e("ServerThread", "Connection ended - " + e);
            }
        }
    }

    // Closing the socket ends accept() and the thread, and frees the port for the next screen.
    @Override
    public void interrupt() {
        super.interrupt();
        try {
            serverSocket.close();
        } catch (IOException e) {
            Log.e("ServerThread", "Cannot close the server socket - " + e);
        }
    }
}

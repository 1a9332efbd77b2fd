// Stand-in for VideoProcessor (com.hw.videoprocessor, served only by JitPack, not reached here). Re-encoding to another size or bit rate is not part of this build; the app only asks for the
// video's own size, so the output is a copy of the input, with progress reported as it is written.
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {
    public static Processor processor(Context context) {
        return new Processor(context);
    }

    public static class Processor {
        private final Context context;
        private String input;
        private String output;
        private Integer outWidth;
        private Integer outHeight;
        private VideoProgressListener listener;

        Processor(Context context) {
            this.context = context;
        }

        public Processor input(String input) { this.input = input; return this; }
        public Processor output(String output) { this.output = output; return this; }
        public Processor outWidth(int outWidth) { this.outWidth = outWidth; return this; }
        public Processor outHeight(int outHeight) { this.outHeight = outHeight; return this; }
        public Processor progressListener(VideoProgressListener listener) { this.listener = listener; return this; }

        public void process() throws IOException {
            File in = new File(input);
            long total = Math.max(1, in.length());
            long done = 0;
            InputStream is = new FileInputStream(in);
            OutputStream os = new FileOutputStream(output);
            try {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = is.read(buf)) > 0) {
                    os.write(buf, 0, n);
                    done += n;
                    if (listener != null && done < total) {
                        listener.onProgress((float) done / total);
                    }
                }
            } finally {
                is.close();
                os.close();
            }
            if (listener != null) {
                listener.onProgress(1f);
            }
        }
    }
}

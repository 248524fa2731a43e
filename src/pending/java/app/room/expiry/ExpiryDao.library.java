// Library parts of app.room.expiry.ExpiryDao (its Glide image-reader kinds 2 and 3), moved aside unchanged from the first commit's file; never compiled.

// first commit, lines 6-16:
import app.resource.ImageReader;

import helpers.SupportUtils;

import load.HeaderParser;

import util.ByteBufferInputStream;
import util.Checks;
import util.GifWriter;

import video.ImportVideoViewModel;

// first commit, lines 19-21:
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

// first commit, lines 29-31:
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

// first commit, lines 34-36:
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;

// first commit, lines 40-43:
 * One class serves several roles chosen by kind, and the three Object fields mean different things
 * per role. Kind 0: database, insert adapter, delete statement. Kind 2: byte buffer, parser list,
 * pool. Kind 3: pool, parser list, descriptor rewinder. The pool sits in helper for kind 2 but in
 * database for kind 3.

// first commit, lines 45-47:
public final class ExpiryDao implements ImageReader {
    // 0: expiry DAO, 2: reads from a byte buffer, 3: reads from a file descriptor
    public final int kind;

// first commit, lines 52-55:
    public ExpiryDao(int kind) {
        this.kind = kind;
    }


// first commit, lines 57-68:
     * The caller must pass objects matching the field layout for the given kind, or the later
     * casts fail.
     */
    public ExpiryDao(Object database, int kind, Object adapter, Object helper) {
        this.kind = kind;
        this.database = database;
        this.adapter = adapter;
        this.helper = helper;
    }

    /**
     * Builds the kind 0 DAO over the Room database.

// first commit, lines 79-96:
     * Builds kind 3. The descriptor is wrapped so every read can rewind it to the start first.
     */
    public ExpiryDao(ParcelFileDescriptor descriptor, ArrayList parsers, ImportVideoViewModel pool) {
        kind = 3;
        Checks.checkNotNull(pool, "Argument must not be null");
        this.database = pool;
        Checks.checkNotNull(parsers, "Argument must not be null");
        this.adapter = parsers;
        this.helper = new ParcelFileDescriptorRewinder(descriptor);
    }

    private void release() {
    }

    private void reset() {
    }

    /**

// first commit, lines 119-237:
    @Override
    public final int readOrientation() throws IOException {
        // Parsers are tried in list order, and the first result other than -1 wins. An empty list,
        // or no parser that knows the orientation, gives -1.
        switch (kind) {
            case 2:
                java.nio.ByteBuffer buffer = GifWriter.prepareBuffer((java.nio.ByteBuffer) database);
                ImportVideoViewModel pool = (ImportVideoViewModel) helper;
                // A null prepared buffer gives -1 without asking any parser.
                if (buffer != null) {
                    ArrayList parsers = (ArrayList) adapter;
                    int size = parsers.size();
                    for (int i = 0; i < size; i++) {
                        HeaderParser parser = (HeaderParser) parsers.get(i);
                        int orientation;
                        try {
                            orientation = parser.getOrientationFromBuffer(buffer, pool);
                        } finally {
                            // Every parser reads from the start of the buffer.
                            ((Buffer) buffer).position(0);
                        }
                        if (orientation != -1) {
                            return orientation;
                        }
                    }
                    return -1;
                }
                return -1;
            default:
                // All kinds other than 2 land here, and only kind 3 has the fields this branch
                // casts to.
                ParcelFileDescriptorRewinder rewinder = (ParcelFileDescriptorRewinder) helper;
                ImportVideoViewModel pool2 = (ImportVideoViewModel) database;
                ArrayList parsers2 = (ArrayList) adapter;
                int size2 = parsers2.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    HeaderParser parser2 = (HeaderParser) parsers2.get(i2);
                    RecyclableBufferedInputStream stream = null;
                    int orientation2;
                    try {
                        // Each parser gets a fresh stream over the rewound descriptor, so it reads
                        // from the file's start.
                        stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool2);
                        orientation2 = parser2.getOrientation(stream, pool2);
                    } catch (Throwable th) {
                        if (stream != null) {
                            stream.release();
                        }
                        rewinder.rewindAndGet();
                        throw th;
                    }
                    stream.release();
                    // Rewinding after each parser leaves the descriptor at the start for the next
                    // parser or a later decode.
                    rewinder.rewindAndGet();
                    if (orientation2 != -1) {
                        return orientation2;
                    }
                }
                return -1;
        }
    }

    @Override
    public final Bitmap decodeBitmap(BitmapFactory.Options options) {
        switch (kind) {
            case 2:
                // The buffer is prepared again on every call. The descriptor branch rewinds before
                // decoding.
                return BitmapFactory.decodeStream(new ByteBufferInputStream(GifWriter.prepareBuffer((java.nio.ByteBuffer) database)), null, options);
            default:
                return BitmapFactory.decodeFileDescriptor(((ParcelFileDescriptorRewinder) helper).rewindAndGet().getFileDescriptor(), null, options);
        }
    }

    @Override
    public final void close() {
        // Nothing is released here for any kind.
        int i = kind;
    }

    @Override
    public final ImageHeaderParser.ImageType getImageType() throws IOException {
        switch (kind) {
            case 2:
                // The buffer kind hands the whole parser list to SupportUtils.
                return SupportUtils.getImageTypeFromBuffer((ArrayList) adapter, GifWriter.prepareBuffer((java.nio.ByteBuffer) database));
            default:
                ParcelFileDescriptorRewinder rewinder = (ParcelFileDescriptorRewinder) helper;
                ImportVideoViewModel pool = (ImportVideoViewModel) database;
                ArrayList parsers = (ArrayList) adapter;
                int size = parsers.size();
                for (int i = 0; i < size; i++) {
                    HeaderParser parser = (HeaderParser) parsers.get(i);
                    RecyclableBufferedInputStream stream = null;
                    ImageHeaderParser.ImageType imageType;
                    try {
                        stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                        imageType = parser.getImageType(stream);
                    } catch (Throwable th) {
                        if (stream != null) {
                            stream.release();
                        }
                        rewinder.rewindAndGet();
                        throw th;
                    }
                    stream.release();
                    rewinder.rewindAndGet();
                    // UNKNOWN means this parser did not recognise the data, so the next one is
                    // tried. If none does, UNKNOWN is returned.
                    if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                        return imageType;
                    }
                }
                return ImageHeaderParser.ImageType.UNKNOWN;
        }
    }

    public final ArrayList getExpiries(String type) {

package com.obmelia.drmagent.v2.internal.media;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Splits a subtitle sample into one text fragment and any PNG image fragments. Every fragment
 * points into the same input array by offset and length.
 */
public final class FragmentExtractor {
    // byte array indicating the start of a PNG
    static byte[] pngSignature = { -119, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' };

    /**
     * Returns the first position of the PNG signature, or -1 when none is found.
     */
    private static int indexOfPngSignature(byte[] data) {
        for (int i = 0; i < data.length - pngSignature.length; i++) {
            boolean match = true;
            for (int j = 0; j < pngSignature.length; j++) {
                if (data[i + j] != pngSignature[j]) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the four bytes at offset through DRMUtilities.bytesToInt. It is used for box size
     * fields.
     */
    private static int readInt(byte[] data, int offset) {
        return DRMUtilities.bytesToInt(new byte[] {
                        data[offset], data[offset + 1],
                        data[offset + 2], data[offset + 3] });
    }

    public static enum FragmentType {
        TEXT, IMAGE
    }

    /**
     * data is the whole buffer, and the fragment is the slice of length bytes starting at offset.
     */
    public static final class Fragment {
        public byte[] data;
        public FragmentType type;
        public String fileName;

        // The length of the fragment.
        public int length;

        // The offset within the data where the fragment starts.
        public int offset;
    }

    public static List<Fragment> extractFragments(byte[] data) {
        int offset = 0;
        int dataEnd = data.length;

        int start = 0;

        DRMUtilities.requireNonNull("textFragment", data);
        // start is always 0, so this throws only for an empty array.
        if (start < 0 || start >= data.length) {
            DRMUtilities.logError(TAG, "Offset is not within textFragment boundaries: 0 <= " + start + " < " + data.length);
            throw new ArrayIndexOutOfBoundsException(start);
        }
        if (start + dataEnd > data.length) {
            DRMUtilities.logError(TAG, "Length in consideration with offset is not within textFragment boundaries: 0 <= " + (start + dataEnd)
                    + " < " + data.length);
        }
        int indexOfPngSignature = indexOfPngSignature(data);

        boolean mdatFound = false;
        boolean moofFound = false;
        int moofOffset = 0;
        int mdataOffset = 0;

        // search for the mdat and moof box signatures
        for (int currentOffset = 0; currentOffset + 3 < dataEnd; currentOffset++) {
            if (data[currentOffset] == 'm'
                    && data[currentOffset + 1] == 'd'
                    && data[currentOffset + 2] == 'a'
                    && data[currentOffset + 3] == 't') {
                // A box type is preceded by its 4-byte size, so the box begins 4 bytes earlier.
                // Example: "mdat" at index 104 puts the box at 100.
                mdataOffset = currentOffset - 4;
                mdatFound = true;
            }
            if (data[currentOffset] == 'm'
                    && data[currentOffset + 1] == 'o'
                    && data[currentOffset + 2] == 'o'
                    && data[currentOffset + 3] == 'f') {
                moofOffset = currentOffset - 4;
                moofFound = true;
            }

            if (moofFound && mdatFound) {
                break;
            }
        }

        // the moof box must come before the mdat box
        if (moofFound && mdatFound && moofOffset >= 0 && moofOffset < mdataOffset) {
            // the moof box size
            int moofsize = readInt(data, moofOffset);
            // the mdat box size
            int mdatsize = readInt(data, mdataOffset);

            // check the moof and mdat are adjacent and together don't extend
            // further than the container size
            if (moofsize > 0 && mdatsize >= 8 &&
                    (long) moofOffset + moofsize == mdataOffset &&
                    (long) moofsize + mdatsize <= dataEnd &&
                    (long) mdataOffset + mdatsize <= dataEnd) {
                // the data ends with the mdat box
                dataEnd = mdataOffset + mdatsize;
                // the payload starts after the mdat header
                offset = mdataOffset + 8;
            }
        }

        // images are only considered within the payload
        if (indexOfPngSignature < offset || indexOfPngSignature >= dataEnd) {
            // Example: a 100-byte moof at 0 followed by a 500-byte mdat gives offset 108 and
            // dataEnd 600. If any box check fails, the whole buffer remains the payload.
            indexOfPngSignature = -1;
        }

        // the text payload ends where the images start
        int lengthOfTextPayload = (indexOfPngSignature >= 0 ? indexOfPngSignature : dataEnd) - offset;

        // Example: offset 108 and a PNG at 400 give 292 bytes of text. Without images the text
        // runs to dataEnd.
        final Fragment textFragment = new Fragment();
        textFragment.type = FragmentType.TEXT;
        textFragment.data = data;
        textFragment.length = lengthOfTextPayload;
        textFragment.offset = offset;

        final List<Fragment> result = new ArrayList<Fragment>();
        result.add(textFragment);

        // we have text and images
        if (indexOfPngSignature >= 0) {
            // Images start where the text ends and run to dataEnd.
            result.addAll(findImages(
                    data, offset + textFragment.length, dataEnd - (textFragment.length + offset)));
        }

        return result;
    }

    private static String imageNameFormat = "urn:dece:container:subtitleimageindex:%d.png";

    private static List<Fragment> findImages(byte[] content, int startOfImages, int contentLength) {
        final List<Fragment> fragmentList = new ArrayList<Fragment>();
        final List<Integer> offsets = new ArrayList<Integer>();
        // find the offsets of all images first
        final int searchEnd = Math.min(startOfImages + contentLength, content.length);
        // A signature must start before startOfImages + contentLength, capped at the array end.
        for (int i = startOfImages; i < searchEnd - pngSignature.length; i++) {
            boolean match = true;
            for (int j = 0; j < pngSignature.length; j++) {
                if (content[i + j] != pngSignature[j]) {
                    match = false;
                    break;
                }
            }
            if (match) {
                offsets.add(i);
            }
        }

        // process pngs
        int current = 1;
        final ListIterator<Integer> offsetIter = offsets.listIterator();
        while (offsetIter.hasNext()) {
            // get current offset
            final int currentOffset = offsetIter.next();
            final int nextOffset;
            // look ahead
            if (offsetIter.hasNext()) {
                // set the next offset and go back
                nextOffset = offsetIter.next();
                // Step back so the next pass reads this offset as its current image.
                offsetIter.previous();
            }
            else {
                // set offset to the end of the contents
                nextOffset = startOfImages + contentLength;
            }
            // find the length by difference in next and current
            final int length = nextOffset - currentOffset;
            // Each image runs up to the next signature or to the payload end, and names are
            // numbered from 1. Example: signatures at 400 and 900 with the end at 1500 give images
            // 1 and 2 of 500 and 600 bytes.
            final Fragment fragment = new Fragment();
            fragment.fileName = String.format(imageNameFormat, current);
            fragment.length = length;
            fragment.offset = currentOffset;
            fragment.data = content;
            fragment.type = FragmentType.IMAGE;
            fragmentList.add(fragment);
            current++;
        }

        // return the list of images
        return fragmentList;
    }

    // ----------------------------------------------------------------------//
    // Constants
    // ----------------------------------------------------------------------//

    // The tag to identify log messages sent by this class
    private static String TAG = "TTMLExtractor";

}

/*
 * Decodes an Ogg container carrying Speex. It reads each page header and segment table, parses the
 * first packet as the Speex header to set up SpeexDecoder, skips the second, and decodes each
 * later packet into little-endian 16-bit samples. The constructor first pre-scans the pages with
 * countPackets, which marks the buffered input and resets it at end of input, and it estimates the
 * sample count as audio packets times 160. decode then walks the same input from the start,
 * storing samples and passing each packet's block through PendingTask into the byte output. The
 * packet and segment counters are shared fields, so countPackets zeroes them before decode runs.
 */
package com.zenvinor.shared.audio;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.xiph.speex.OggCrc;
import org.xiph.speex.SpeexDecoder;

public class OggSpeexStream implements AudioDecoder {
	private boolean headerPending;
	protected boolean enhanced;
	private int reserved;
	private int bitrate;
	private int sampleRate;
	private int framesPerPacket;
	private int mode;
	int packetIndex;
	int decodedBytes;
	int segmentSize;
	int segmentIndex;
	int segmentCount;
	final String capturePattern;
	final int pageHeaderSize;
	final int fixedHeaderSize;
	final String dataChunkId;
	final String fmtChunkId;
	final String waveId;
	final String riffId;
	final short signature;
	final int speexIdLength;
	byte[] decodeBuffer;
	byte[] pageData;
	byte[] pageHeader;

	private SpeexDecoder speexDecoder = null;
	private PendingTask pendingTask = null;
	private static final float unitGain = 1.0F;
	private long sampleCount = 0L;
	private BufferedInputStream input = null;

	/**
	 * Packs byte pairs big-endian into shorts, so bytes 0x12,0x34 give 0x1234. Throws when length
	 * is not positive or the range runs past the array end; an odd length drops the last byte.
	 */
	public static short[] bytesToShorts(byte[] data, int start, int length)
			throws ArrayIndexOutOfBoundsException {
		if ((0 >= length) || (start + length > data.length)) {
			throw new ArrayIndexOutOfBoundsException(new StringBuffer()
					.append("offset: ").append(start).append(", length: ")
					.append(length).append(", array length: ")
					.append(data.length).toString());
		}
		int shortCount = length / 2;
		short[] shorts = new short[shortCount];
		int shortIndex = 0;
		int bytePos = start;
		while (shortIndex < shorts.length) {
			shorts[shortIndex] = (short) (data[(bytePos++)] << 8 | 0xFF & data[(bytePos++)]);

			shortIndex++;
		}
		return shorts;
	}

	public short[] downsample(short[] input, int width, int position) {
		short[] output = new short[input.length];
		int i = -1;
		int outputCount = 0;
		int j = 0;
		int shortPos = position;
		while (j == 0) {
			int sample = 0;
			for (int k = 0; k < width; k++) {
				if (shortPos == position) {
					i++;
					if (i >= input.length) {
						j = 1;
						break;
					}
					shortPos = 0;
				}
				sample += input[i];

				shortPos++;
			}
			output[(outputCount++)] = ((short) (sample / width));
		}
		short[] output2 = new short[outputCount];
		for (i = 0; i < outputCount; i++) {
			output2[i] = output[i];
		}
		return output2;
	}

	/**
	 * Little-endian 32-bit read: bytes 0x10,0x27,0,0 give 10000.
	 */
	protected static int readIntLE(byte[] data, int offset) {
		int MSB = data[offset] & 0xFF;

		int byte1 = (data[(offset + 1)] & 0xFF) << 8;

		int byte2 = (data[(offset + 2)] & 0xFF) << 16;

		int LSB = data[(offset + 3)] << 24;

		return MSB | byte1 | byte2 | LSB;
	}

	/**
	 * Little-endian 16-bit read: bytes 0x34,0x12 give 0x1234.
	 */
	protected static short readShortLE(byte[] data, int offset) {
		int MSB = 0;
		int LSB = 0;
		MSB = (short) (data[offset] & 0xFF);
		LSB = (short) (data[(offset + 1)] << 8);
		return (short) (MSB | LSB);
	}

	/**
	 * Accepts only an 80-byte packet that starts with "Speex   ". It reads the mode byte at offset
	 * 40 and the little-endian rate, bitrate and frames-per-packet at 36, 48 and 64, then
	 * initialises SpeexDecoder with these values and the enhanced flag.
	 */
	private boolean parseHeader(byte[] header, int offset, int packetSize) {
		if (packetSize != 80) {
			System.out.println("Oooops");
			return false;
		}
		String version = new String(header, offset, 8);
		if (!"Speex   ".equals(version)) {
			return false;
		}
		this.mode = (header[(16 + (offset + 24))] & 0xFF);

		this.sampleRate = readIntLE(header, offset + 36);

		this.bitrate = readIntLE(header, offset + 48);

		this.framesPerPacket = readIntLE(header, offset + 64);

		return this.speexDecoder.init(this.mode, this.sampleRate, this.bitrate,
				this.enhanced);
	}

	/**
	 * Counts each segment after the first two as one audio packet. The scan ends at end of input,
	 * where the input is reset to the mark set here; a 255-byte segment returns 0 at once.
	 */
	protected int countPackets(int fileLength) {
		int packetCount = 0;
		DataInputStream dis = new DataInputStream(this.input);

		dis.mark(fileLength);
		try {
			while (true) {
				dis.readFully(this.pageHeader, 0,
						27);
				this.segmentCount = (this.pageHeader[26] & 0xFF);

				dis.readFully(this.pageHeader, 27,
						this.segmentCount);

				for (this.segmentIndex = 0; this.segmentIndex < this.segmentCount; this.segmentIndex += 1) {
					this.segmentSize = (this.pageHeader[(27 + this.segmentIndex)] & 0xFF);

					if (this.segmentSize == 255) {
						System.err.println("sorry, don't handle 255 sizes!");
						return 0;
					}
					dis.readFully(this.pageData, 0, this.segmentSize);

					if ((this.packetIndex != 0) && (this.packetIndex != 1)) {
						packetCount++;
					}
					this.packetIndex += 1;
				}
			}
		} catch (IOException e) {
			try {
				dis.reset();
			} catch (IOException e2) {
			}
		}
		// Zeroes the shared counters, so that decode starts at packet 0 and parses the first
		// packet as the header again.
		this.segmentCount = 0;
		this.segmentIndex = 0;
		this.segmentSize = 0;
		this.decodedBytes = 0;
		this.packetIndex = 0;

		return packetCount;
	}

	/**
	 * Decodes the whole stream into samples from position and passes each packet through
	 * pendingTask into audio. The only exit is end of input, which returns the count written into
	 * audio (-1 when nothing was decoded), or a 255-sized segment, which returns 0.
	 */
	public int decode(short[] samples, byte[] audio, int position) {
		DataInputStream dis = null;
		int totalDecoded = 0;
		int retVal = -1;
		if (this.speexDecoder == null) {
			return -1;
		}
		if (this.headerPending) {
			this.headerPending = false;
		}
		dis = new DataInputStream(this.input);
		int brokeStream = 1;
		while (brokeStream == 1) {
			try {
				dis.readFully(this.pageHeader, 0,
						27);
				// The CRC field (bytes 22-25) is zeroed before checksumming, because the Ogg CRC
				// is defined over the page with that field set to zero.
				this.pageHeader[22] = 0;
				this.pageHeader[23] = 0;
				this.pageHeader[24] = 0;
				this.pageHeader[25] = 0;
				int checksum = OggCrc.checksum(0, this.pageHeader, 0, 27);
				this.segmentCount = (this.pageHeader[26] & 0xFF);
				dis.readFully(this.pageHeader, 27,
						this.segmentCount);
				checksum = OggCrc.checksum(checksum, this.pageHeader, 27,
						this.segmentCount);
				for (this.segmentIndex = 0; this.segmentIndex < this.segmentCount; this.segmentIndex += 1) {
					this.segmentSize = (this.pageHeader[(27 + this.segmentIndex)] & 0xFF);
					if (this.segmentSize == 255) {
						System.err.println("sorry, don't handle 255 sizes!");
						return 0;
					}
					dis.readFully(this.pageData, 0, this.segmentSize);

					checksum = OggCrc.checksum(checksum, this.pageData, 0,
							this.segmentSize);
					if (this.packetIndex == 0) {
						parseHeader(this.pageData, 0, this.segmentSize);
						this.packetIndex += 1;
					} else if (this.packetIndex != 1) {
						this.speexDecoder.processData(this.pageData, 0,
								this.segmentSize);
						// A packet holds framesPerPacket frames: the first call feeds the packet
						// bytes, and each further call decodes one more frame from them.
						for (int i = 1; i < this.framesPerPacket; i++) {
							this.speexDecoder.processData(false);
						}
						this.decodedBytes = this.speexDecoder.getProcessedData(this.decodeBuffer, 0);
						if (this.decodedBytes > 0) {
							int bytePos = 0;
							// Bytes are read in pairs as little-endian shorts, so 320 decoded
							// bytes fill 160 samples starting at position.
							for (int i = 0; i < this.decodedBytes / 2; i++) {
								samples[(i + position)] = readShortLE(this.decodeBuffer, bytePos++);

								bytePos++;
							}
							// Copies only this packet's samples for PendingTask; the byte count it
							// returns advances the write offset into audio.
							short[] inArray = new short[this.decodedBytes / 2];
							System.arraycopy(samples, position, inArray, 0,
									this.decodedBytes / 2);

							totalDecoded += this.pendingTask.writeSamples(inArray, audio,
									totalDecoded);
							retVal = totalDecoded;
							// Moves position past this packet, so the next packet is stored after
							// it in samples.
							position += this.decodedBytes / 2;
						}
						this.packetIndex += 1;
					} else {
						this.packetIndex += 1;
					}
				}
			} catch (IOException e) {
				// End of input surfaces as an IOException from readFully and is the normal way out
				// of the loop.
				return retVal;
			}
		}
		return retVal;
	}

	public long getSampleCount() {
		return this.sampleCount;
	}

	public void close() {
		if (this.input != null) {
			try {
				this.input.close();
			} catch (IOException e) {
			}
		}
		this.input = null;
	}

	public OggSpeexStream(byte[] buffer) {
		this.speexDecoder = null;
		this.input = null;
		this.sampleCount = 0L;

		// pageHeader holds the 27-byte fixed header plus up to 255 segment-table entries; pageData
		// holds one segment.
		this.pageHeader = new byte[2048];

		this.pageData = new byte[65536];

		this.decodeBuffer = new byte[176400];

		this.speexIdLength = 8;

		this.signature = -24311;

		this.riffId = "RIFF";

		this.waveId = "WAVE";

		this.fmtChunkId = "fmt ";

		this.dataChunkId = "data";

		this.fixedHeaderSize = 27;

		this.pageHeaderSize = 26;

		this.capturePattern = "OggS";

		this.segmentCount = 0;

		this.segmentIndex = 0;

		this.segmentSize = 0;

		this.decodedBytes = 0;

		this.packetIndex = 0;

		this.enhanced = true;

		this.headerPending = true;
		this.speexDecoder = new SpeexDecoder();
		this.pendingTask = new PendingTask();
		this.input = new BufferedInputStream(
				new ByteArrayInputStream(buffer), 128000);

		// Must run after input is built and before any decode, because it reads the same stream
		// and rewinds it; for example, 5 audio packets give 800 samples.
		this.sampleCount = (countPackets(buffer.length) * 160);
	}
}

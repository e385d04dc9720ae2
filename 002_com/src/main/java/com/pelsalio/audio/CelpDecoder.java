/*
 * Decodes fixed 14-byte frames of a linear-prediction speech bitstream into 16-bit pcm, 120
 * samples per filled buffer, with optional time scaling. decodeFrame unpacks each frame into ten
 * LSP indices and, for each of two subframes, a pitch lag, a tap-set index and a pulse index. Each
 * subframe then builds excitation in decodedIn from a three-tap pitch extension plus signed
 * pulses, may enhance it with predictPitch, and runs it through the all-pole synthesis filter made
 * from interpolated LSPs and optionally through postFilter. Excitation history, filter memories,
 * the LSPs of the last two frames, the time-scale read offset and the pcm fill count persist
 * across calls, so one instance must decode one stream in order. After each call the caller checks
 * getState: STATE_PENDING asks for the next frame, and STATE_PARTIAL asks for a call that finishes
 * the current frame without consuming bytes.
 */
package com.pelsalio.audio;

public class CelpDecoder {
   /**
    * Scratch memory for the filters.
    */
   float[] scratch;
   /**
    * Synthesis output of the current subframe.
    */
   float[] pf;
   /**
    * Pulse excitation, also used for the adaptive excitation.
    */
   float[] adaptivePulse;
   /**
    * 0 when the last call left 120 complete samples in pcm, otherwise STATE_PENDING or
    * STATE_PARTIAL; decodeFrame reads it to decide whether to resume a cut subframe and sets it
    * just before returning.
    */
   int state;
   /**
    * LSPs decoded from the current frame.
    */
   float[] tempLsp;
   /**
    * Per-subframe 5-bit index read from the frame; times 9 it selects a row of shortLagGains or
    * longLagGains, whose first three values become the pitch taps.
    */
   int[] shapeIndex;
   int[] pitchLagIndex = new int[2]; // kept for the lag update of a resumed frame
   /**
    * Per subframe, two 15-bit fields and one 1-bit field that decodeFrame packs into one pulse
    * index for buildPulses; kept as a field so a resumed call still has the values of the frame it
    * is finishing.
    */
   int[][] cbi;
   /**
    * Excitation of the current subframe, kept for the history update.
    */
   float[] savedExcitation;
   /**
    * Subframe at which decoding resumes in {@link #STATE_PARTIAL}.
    */
   int npix;
   /**
    * Number of samples written to the pcm buffer.
    */
   int pendingIterationCount;
   int subframeLength; // length of synthesised subframe
   /**
    * Start in decodedIn of the samples the synthesis filter reads, where 241 is the first sample
    * of the current subframe; it is moved in whole pitch periods so that the read stays inside the
    * 301-sample buffer.
    */
   int historyOffset;
   /**
    * Running average of the per-subframe tap magnitude, new = 0.8·old + 0.2·mga; the slow-down
    * repositioning loop reads the value from the previous subframe, before it is updated.
    */
   float smoothedGain;
   /**
    * Interpolated LSPs of the frame before the last one.
    */
   float[] previousLsp;
   /**
    * Current lag in samples: 15 plus the 7-bit index at frame start, capped at 120, then changed
    * by the 2-bit delta minus 2 after each subframe and capped again.
    */
   int pitchLag;
   float lpflt; // post filter memory
   /**
    * Copy of the lag set when each frame is parsed, before any per-subframe delta.
    */
   int lastPitchLag;
   float scale; // not used
   /**
    * Pole filter memory of the post filter.
    */
   float[] lpf;
   /**
    * Zero filter memory of the post filter.
    */
   float[] zeroFilterMemory;
   /**
    * Memory of the output biquad filter.
    */
   float[] biquadMemory;
   /**
    * Short term history for the synthesis filter.
    */
   float[] lpc2;
   /**
    * Excitation history.
    */
   float[] decodedIn;
   /**
    * Cleared for each parsed frame, then each subframe adds half of each of its three halved pitch
    * taps.
    */
   float[] gainCalc;
   float[] workBuffer;
   /**
    * LSPs of the last frame.
    */
   float[] lastLsp;
   /**
    * Evenly spaced LSP set, the same values the constructor gives lastLsp.
    */
   float[] defaultLsp;
   /**
    * Midpoints between neighbouring gain table entries.
    */
   float[] gainMidpoints;

   /**
    * Samples per decoded frame.
    */
   public static final int FRAME_SIZE = 120;

   /**
    * State when the decoded output is incomplete and the next frame must be
    * passed to {@link #decodeFrame}.
    *
    * @see #getState
    */
   public static final int STATE_PENDING = 1;

   /**
    * State when the pcm buffer was filled before the current frame was
    * decoded completely; {@link #decodeFrame} must be called again to finish it.
    *
    * @see #getState
    */
   public static final int STATE_PARTIAL = 2;

   /**
    * Bytes consumed per encoded frame.
    */
   public static final int FRAME_BYTES = 14;

   /**
    * Size the pcm buffer must have and number of samples in one complete output; after the even
    * rounding in decodeFrame no subframe output is longer, which keeps pf and scratch within
    * bounds.
    */
   static final int BUFFER_SIZE = FRAME_SIZE;

   /**
    * 60 excitation samples per subframe; at scale 1 this is also the output length, so the two
    * subframes of a frame fill exactly one pcm buffer.
    */
   static final int SUBFRAME_SIZE = BUFFER_SIZE / 2;

   static final int SUBFRAME_COUNT = BUFFER_SIZE / SUBFRAME_SIZE;

   /**
    * Equals the number of gainTable entries, from which buildPulses picks with the pulse index
    * modulo 25.
    */
   static final int GAIN_TABLE_SIZE = 25;

   static final int SUBFRAME_VECTOR_SIZE = 10;

   static final int SEARCH_SPAN = 40;

   /**
    * The 7-bit lag index is offset by this minimum; predictPitch never searches lags below it.
    */
   static final int MIN_PITCH_LAG = 15;

   /**
    * Cap for the pitch lag; decodedIn needs lag + 1 samples of history below the current subframe,
    * which 241 entries cover.
    */
   static final int MAX_PITCH_LAG = 120;

   /**
    * decodedIn keeps this many history samples plus one, in indices 0 to 240; the current subframe
    * starts at 241.
    */
   static final int HISTORY_LENGTH = 240;
   static final int GAIN_COUNT = 3;
   /**
    * Row stride of shortLagGains and longLagGains, of which decodeFrame uses the first GAIN_COUNT
    * values.
    */
   static final int SHAPE_TABLE_WIDTH = GAIN_COUNT * GAIN_COUNT;
   static final int LPC_ORDER = 10;
   /**
    * Postfilter parameters passed by decodeFrame: 0.6 weights the zero section, 0.75 the pole
    * section and 0.25 is the tilt strength.
    */
   static final float BLEND_FACTOR = 0.6f;
   static final float THREE_QUARTER_GAIN = 0.75f;
   static final float QUARTER_GAIN = 0.25f;
   static final float HALF_GAIN = 0.5f;

   /**
    * 0 means pcm holds 120 finished samples; STATE_PENDING means pcm is only partly filled and the
    * next frame must be passed; STATE_PARTIAL means pcm is full but a subframe is unfinished.
    */
   public int getState() {
      return state;
   }

   /**
    * Codebook entries per LSP index; decodeLspIndices walks the codebook by these sizes, so each
    * of the nine 3-bit indices and the final 2-bit index stays inside its own section of 8 or 4
    * entries.
    */
   static final int[] subvectorSizes = new int[]{8, 8, 8, 8, 8, 8, 8, 8, 8, 4};
   /**
    * Rows of nine values addressed by shapeIndex·9; decodeFrame takes only the first three of a
    * row, halves them and uses them as the three pitch taps when the lag is 60 or more.
    */
   static final float[] longLagGains = new float[]{
           0.030194f, 0.078161f, 0.059890f,
           -0.001180f, -0.002341f, -0.000904f,
           -0.000228f, -0.001527f, -0.000897f,
           0.729816f, 0.576922f, 0.497155f,
           -0.210523f, -0.143410f, -0.181416f,
           -0.133158f, -0.083210f, -0.061791f,
           0.147463f, 0.055989f, 0.691571f,
           -0.004128f, -0.019360f, -0.050991f,
           -0.005436f, -0.000784f, -0.119568f,
           0.525054f, 1.324298f, 0.001525f,
           -0.347664f, -0.001010f, -0.000400f,
           -0.068920f, -0.438441f, -0.000001f,
           -0.052805f, 0.258572f, -0.460599f,
           0.006827f, 0.059549f, -0.012161f,
           -0.000697f, -0.016715f, -0.053038f,
           0.368794f, 0.535526f, 0.917815f,
           -0.098749f, -0.245757f, -0.169243f,
           -0.034002f, -0.071697f, -0.210596f,
           0.838372f, -0.471554f, 0.555100f,
           0.197669f,  0.130880f,-0.232690f,
           -0.175717f, -0.055591f, -0.077034f,
           0.388869f, 1.006338f, 0.455812f,
           -0.195667f, -0.229351f, -0.088626f,
           -0.037805f, -0.253179f, -0.051941f,
           0.098451f,  0.491906f, 0.374424f,
           -0.024214f, -0.092091f, -0.018431f,
           -0.002423f, -0.060493f, -0.035048f,
           0.795686f, 0.449002f, -1.048530f,
           -0.178632f, 0.235396f, 0.417151f,
           -0.158279f, -0.050401f, -0.274854f,
           -0.956474f, 0.167547f, 0.964893f,
           0.080127f, -0.080832f, 0.461447f,
           -0.228710f, -0.007018f, -0.232754f,
           -0.118182f, 1.519806f, -0.228033f,
           0.089807f, 0.173283f, -0.013475f,
           -0.003492f, -0.577453f, -0.013000f,
           -0.345516f, 0.525853f, -0.040715f,
           0.090845f, 0.010705f, -0.007034f,
           -0.029845f, -0.069130f, -0.000414f,
           -0.682495f, 1.001914f, 0.965784f,
           0.341900f, -0.483816f, 0.329571f,
           -0.116450f, -0.250958f, -0.233185f,
           1.237862f, 0.226211f, 0.236872f,
           -0.140009f, -0.026792f, -0.146608f,
           -0.383076f, -0.012793f, -0.014027f,
           -0.020542f, 1.780548f, 0.050519f,
           0.018288f, -0.044976f, 0.000519f,
           -0.000105f, -0.792588f, -0.000638f,
           0.523664f, 0.172871f, 0.168706f,
           -0.045263f, -0.014582f, -0.044173f,
           -0.068556f, -0.007471f, -0.007115f,
           0.859138f, 0.836249f, 0.077999f,
           -0.359227f, -0.032613f, -0.033506f,
           -0.184529f, -0.174828f, -0.001521f,
           0.352598f, -0.208327f, 1.232884f,
           0.036728f, 0.128421f, -0.217356f,
           -0.031081f, -0.010850f, -0.380001f,
           0.673197f, 1.495729f, -0.512409f,
           -0.503460f, 0.383213f, 0.172476f,
           -0.113299f, -0.559302f, -0.065641f,
           -0.672491f, -0.132786f, -0.420864f,
           -0.044649f, -0.027942f, -0.141513f,
           -0.113061f, -0.004410f, -0.044282f,
           0.017907f, 0.960155f, 0.820442f,
           -0.008597f, -0.393876f, -0.007346f,
           -0.000080f, -0.230475f, -0.168281f,
           0.883870f, 0.085135f, 0.792209f,
           -0.037624f, -0.033723f, -0.350105f,
           -0.195306f, -0.001812f, -0.156899f,
           0.084493f, 1.387347f, 0.330264f,
           -0.058611f, -0.229096f, -0.013953f,
           -0.001785f, -0.481183f, -0.027269f,
           0.260353f, 0.788389f, 0.041342f,
           -0.102630f, -0.016297f, -0.005382f,
           -0.016946f, -0.155389f, -0.000427f,
           1.128555f, 0.956295f, -0.468933f,
           -0.539616f, 0.224219f, 0.264609f,
           -0.318409f, -0.228625f, -0.054975f,
           -0.173752f, 0.360190f, 1.445079f,
           0.031292f, -0.260251f, 0.125543f,
           -0.007547f, -0.032434f, -0.522064f,
           0.305891f, 1.773924f, -0.275414f,
           -0.271314f, 0.244281f, 0.042123f,
           -0.023392f, -0.786701f, -0.018963f,
           -0.470052f, 0.796217f, -0.509589f,
           0.187132f, 0.202872f, -0.119767f,
           -0.055237f, -0.158490f, -0.064920f,
           -0.319049f, 1.442180f, 0.721322f,
           0.230063f, -0.520138f, 0.115068f,
           -0.025448f, -0.519971f, -0.130076f,
           1.501203f, 0.066814f, -0.337771f,
           -0.050150f, 0.011284f, 0.253531f,
           -0.563402f, -0.001116f, -0.028522f,
           -0.332974f, 1.753982f, 0.351823f,
           0.292015f, -0.308546f, 0.058574f,
           -0.027718f, -0.769114f, -0.030945f
   };
   /**
    * Same layout as longLagGains, used when the pitch lag is below 60.
    */
   static final float[] shortLagGains = new float[]{
           0.076908f,  0.144709f, 0.211309f,
           -0.005565f, -0.015289f, -0.008126f,
           -0.001479f, -0.005235f, -0.011163f,
           0.377801f,  0.388659f, 0.426121f,
           -0.073418f, -0.082808f, -0.080494f,
           -0.035683f, -0.037764f, -0.045395f,
           0.673353f, -0.401492f, 0.737094f,
           0.135173f, 0.147969f, -0.248162f,
           -0.113351f, -0.040299f, -0.135827f,
           0.065512f, 0.858065f, 0.923200f,
           -0.028107f, -0.396083f, -0.030240f,
           -0.001073f, -0.184069f, -0.213074f,
           -0.175635f, 0.202508f, -0.087311f,
           0.017784f, 0.008841f,  -0.007667f,
           -0.007712f, -0.010252f, -0.001906f,
           0.890727f, 0.489858f, -0.975525f,
           -0.218165f, 0.238935f, 0.434463f,
           -0.198349f, -0.059990f, -0.237912f,
           0.091045f, 0.334177f, 0.782469f,
           -0.015213f, -0.130741f, -0.035620f,
           -0.002072f, -0.027919f, -0.153064f,
           0.190265f, 1.202451f, 0.451592f,
           -0.114392f, -0.271509f, -0.042961f,
           -0.009050f, -0.361472f, -0.050984f,
           0.281426f, 0.449671f, 0.004447f,
           -0.063275f, -0.001000f, -0.000626f,
           -0.019800f, -0.050551f, -0.000005f,
           0.859007f, 0.809832f, 0.117086f,
           -0.347826f, -0.047410f, -0.050289f,
           -0.184473f, -0.163957f, -0.003427f,
           1.031108f, 0.263892f, 0.443995f,
           -0.136051f, -0.058583f, -0.228903f,
           -0.265796f, -0.017410f, -0.049283f,
           -0.289551f, 1.609678f, 0.541860f,
           0.233042f, -0.436110f, 0.078448f,
           -0.020960f, -0.647766f, -0.073403f,
           -0.055890f, 0.562867f, -0.464301f,
           0.015729f, 0.130670f, -0.012975f,
           -0.000781f, -0.079205f, -0.053894f,
           0.606401f, 1.494962f, -0.186763f,
           -0.453273f, 0.139602f, 0.056627f,
           -0.091930f, -0.558728f, -0.008720f,
           -0.884726f, 0.357785f, 1.029364f,
           0.158271f, -0.184146f, 0.455352f,
           -0.195685f, -0.032003f, -0.264897f,
           -0.135049f, 1.580204f, -0.173507f,
           0.106702f, 0.137088f, -0.011716f,
           -0.004560f, -0.624261f, -0.007526f,
           0.528158f, 0.042357f, 0.166060f,
           -0.011186f, -0.003517f, -0.043853f,
           -0.069738f, -0.000449f, -0.006894f,
           0.527708f, 0.753713f, 0.595176f,
           -0.198870f, -0.224296f, -0.157040f,
           -0.069619f, -0.142021f, -0.088559f,
           0.622506f, 0.158531f, 0.964035f,
           -0.049343f, -0.076415f, -0.300059f,
           -0.096879f, -0.006283f, -0.232341f,
           -0.149746f, 1.288171f, 0.764701f,
           0.096449f, -0.492533f, 0.057256f,
           -0.005606f, -0.414846f, -0.146192f,
           -0.554599f, -0.001019f, -0.546910f,
           -0.000283f, -0.000279f, -0.151658f,
           -0.076895f, -0.000000f, -0.074778f,
           0.928995f, 1.211427f, -0.478837f,
           -0.562705f, 0.290038f, 0.222419f,
           -0.215758f, -0.366889f, -0.057321f,
           -0.031438f, 0.148429f, 1.439849f,
           0.002333f, -0.106857f, 0.022633f,
           -0.000247f, -0.005508f, -0.518291f,
           0.183018f, 1.518672f, 0.158813f,
           -0.138972f, -0.120592f, -0.014533f,
           -0.008374f, -0.576591f, -0.006305f,
           0.029697f, 0.712963f, 0.212005f,
           -0.010586f, -0.075576f, -0.003148f,
           -0.000220f, -0.127079f, -0.011237f,
           0.567262f, 1.171044f, 0.087050f,
           -0.332144f, -0.050970f, -0.024690f,
           -0.080446f, -0.342836f, -0.001894f,
           1.424577f, 0.237227f, -0.149477f,
           -0.168974f, 0.017730f, 0.106471f,
           -0.507355f, -0.014069f, -0.005586f,
           -0.185202f, 1.811735f, 0.215723f,
           0.167768f, -0.195416f, 0.019976f,
           -0.008575f, -0.820596f, -0.011634f,
           -0.542515f, 0.739639f, -0.140394f,
           0.200632f, 0.051920f, -0.038083f,
           -0.073581f, -0.136766f, -0.004928f,
           0.415965f, 1.739863f, -0.387008f,
           -0.361861f, 0.336671f, 0.080491f,
           -0.043257f, -0.756781f, -0.037444f,
           -0.719396f, 1.107867f, 0.872538f,
           0.398498f, -0.483328f, 0.313850f,
           -0.129383f, -0.306843f, -0.190330f,
           0.132292f, 1.824038f, -0.097192f,
           -0.120653f, 0.088641f, 0.006429f,
           -0.004375f, -0.831778f, -0.002362f,
   };
   /**
    * Pulse amplitude for each value of the pulse index modulo 25; all pulses of a subframe share
    * this one magnitude, differing only in sign.
    */
   static float[] gainTable = new float[]{
           1.4219085f, 2.021824f, 2.8748486f, 4.087772f,
           5.8124375f, 8.264754f, 11.751724f, 16.709877f,
           23.759916f, 33.784428f, 48.03837f, 68.30616f,
           97.125114f, 138.10303f, 196.36987f, 279.22f,
           397.0253f, 564.5336f, 802.7152f, 1141.3876f,
           1622.9487f, 2307.6846f, 3281.3164f, 4665.732f,
           6634.244f
   };
   /**
    * Weight of the newer LSP set in interpolateLsp, chosen by phase; phase 1 gives 0.0833·older +
    * 0.9167·newer.
    */
   static final float[] interpolationWeights = {0.4167f, 0.9167f};
   /**
    * Recursive coefficients of applyBiquad: pt = c0·x − c1·pt₋₁ − c2·pt₋₂.
    */
   static final float[] biquadCoeffs = {0.8613f, -1.8126f, 0.8357f};
   /**
    * 76 entries in nine sections of 8 and one of 4, matching subvectorSizes; decodeLspIndices adds
    * one entry per section to the previous LSP.
    */
   static final float[] codebook = new float[]{
           01234609E-8F, 01833838E-8F, 02347809E-8F, 02815443E-8F, 03311831E-8F, 03972359E-8F, 04866863E-8F, 06013881E-8F,
           00761234E-8F, 01314352E-8F, 01807635E-8F, 02416863E-8F, 03129976E-8F, 03974475E-8F, 05088909E-8F, 07317284E-8F,
           01138021E-8F, 01940584E-8F, 02766021E-8F, 03710052E-8F, 04643547E-8F, 05698718E-8F, 07113280E-8F, 09366891E-8F,
           01915219E-8F, 03056326E-8F, 04008595E-8F, 04927752E-8F, 05838729E-8F, 07027254E-8F, 08638574E-8F, 11248904E-8F,
           01659362E-8F, 02822815E-8F, 03943409E-8F, 05051007E-8F, 06219582E-8F, 07869194E-8F, 10222606E-8F, 13340367E-8F,
           01104872E-8F, 01935194E-8F, 02789531E-8F, 03616188E-8F, 04479510E-8F, 05510648E-8F, 07184918E-8F, 10222174E-8F,
           02010670E-8F, 03407325E-8F, 04375651E-8F, 05297801E-8F, 06420176E-8F, 07853319E-8F, 09900124E-8F, 12907429E-8F,
           01570176E-8F, 02573118E-8F, 03388743E-8F, 04156356E-8F, 05003211E-8F, 06090362E-8F, 07732158E-8F, 10329197E-8F,
           02036290E-8F, 03255788E-8F, 04264223E-8F, 05162337E-8F, 06118820E-8F, 07306125E-8F, 08878476E-8F, 11385434E-8F,
           01208542E-8F, 02664925E-8F, 04847852E-8F, 07924804E-8F
   };

   /**
    * Enhances the current subframe in[241..300] by adding past excitation at the best-correlated
    * lags near latpi and near 2·latpi, then rescales it to the input energy; out receives 60
    * samples and in is not changed.
    */
   private void predictPitch(float[] out, float[] in, int latpi) {
      int bpi = latpi, i, p, p1, p2, dp, dp2;
      float enrg, enrg2, pdh, pdh2, pcor, pcor2, pd, mul, mul2, ph, ph2, scl;
      mul = 1.0f;
      dp = bpi;
      // Search range around the pitch lag.
      p1 = MIN_PITCH_LAG > bpi - 3 ? MIN_PITCH_LAG : bpi - 3;
      if (bpi + 3 > 120) {
         p1 = 114;
      }
      // Find pitch of maximum correlation.
      pcor = 0.0f;
      for (p = p1; p <= p1 + 6; p++) {
         pd = 0.0f;
         for (i = 120; i < 180; i++) {
            // in[i+121] for i from 120 to 179 is the current subframe in[241..300]; the second
            // factor is the same span p samples earlier.
            pd += in[i + 120 + 1] * in[i - p + 120 + 1];
         }
         if (pd > pcor) {
            pcor = pd;
            dp = p;
         }
      }
      // Find energy of vector coming from the pitch of maximum correlation.
      enrg = 0.0f;
      for (i = 120; i < 180; i++) {
         enrg += in[i - dp + 120 + 1] * in[i - dp + 120 + 1];
      }
      // Find best pitch prediction around 2*bestpi.
      p2 = bpi << 1;
      mul2 = 1.0f;
      dp2 = p2;
      p1 = MIN_PITCH_LAG > p2 - 3 ? MIN_PITCH_LAG : p2 - 3;
      if (p2 + 3 > 120) {
         p1 = 114;
      }
      pcor2 = 0.0f;
      for (p = p1; p <= p1 + 6; p++) {
         pd = 0.0f;
         for (i = 120; i < 180; i++) {
            pd += in[i + 120 + 1] * in[i - p + 120 + 1];
         }
         if (pd > pcor2) {
            pcor2 = pd;
            dp2 = p;
         }
      }
      enrg2 = 0.0f;
      for (i = 120; i < 180; i++) {
         enrg2 += in[i - dp2 + 120 + 1] * in[i - dp2 + 120 + 1];
      }
      // A zero energy would divide by zero, so that tap gets weight zero instead.
      if (enrg == 0.0f) {
         mul = 0.0f;
      } else {
         mul = pcor / enrg;
      }
      if (enrg2 == 0.0f) {
         mul2 = 0.0f;
      } else {
         mul2 = pcor2 / enrg2;
      }
      // No prediction if pitch correlation too small.
      if (mul < 0.4f) {
         mul = 0.0f;
      }
      if (mul2 < 0.4f) {
         mul2 = 0.0f;
      }
      if (mul + mul2 <= 0.0f) {
         for (i = 0; i < 60; i++) {
            out[i] = in[120 + i + 120 + 1];
         }
         return;
      }
      // Clip prediction coefficients
      if (mul > 1.0f) {
         mul = 1.0f;
      }
      if (mul2 > 1.0f) {
         mul2 = 1.0f;
      }
      pdh = pdh2 = 0.0f;
      // Each remaining tap adds half its weight, e.g. mul 0.8 and mul2 0 give out = current +
      // 0.4·past(dp).
      ph = mul * 0.5f;
      ph2 = mul2 * 0.5f;
      for (i = 0; i < 60; i++) {
         out[i] = in[120 + i + 120 + 1] + ph * in[120 + i - dp + 120 + 1] + ph2 * in[120 + i - dp2 + 120 + 1];
         pdh += in[120 + i + 120 + 1] * in[120 + i + 120 + 1];
         pdh2 += out[i] * out[i];
      }
      // An all-zero result cannot be rescaled, so it is returned as is.
      if (pdh2 == 0.0f) {
         return;
      }
      // Keep the energy of the input.
      scl = (float) Math.sqrt(pdh / pdh2);
      // pdh is the energy of the unenhanced subframe and pdh2 that of the enhanced one, so
      // multiplying by sqrt(pdh/pdh2) makes the two energies equal.
      for (i = 0; i < 60; i++) {
         out[i] *= scl;
      }
   }

   /**
    * Reshapes a synthesized subframe: a zero section weighted by ltai, a one-tap tilt of strength
    * mu and a pole section weighted by ltai2, then a return to the input's mean absolute level and
    * the biquad with gain 2. in and out may be the same array, as decodeFrame passes pf for both,
    * because every read of in comes before the final pole filter writes out.
    */
   private void postFilter(float[] in, float[] lpcCoeffs, float[] out, float ltai, float ltai2, float mu, int n) {
      int i;
      float ftmp, sc, pcor, scl;
      float lpca[] = new float[LPC_ORDER];
      float lpca2[] = new float[LPC_ORDER];
      float pf1[] = new float[120];
      float pf2[] = new float[120];
      float plpc[] = new float[10];
      bandwidthExpand(lpca, lpcCoeffs, ltai);
      bandwidthExpand(lpca2, lpcCoeffs, ltai2);
      // zeroFilterMemory carries the last ten inputs across calls, keeping the zero section
      // continuous between subframes.
      filterWithMemory(pf2, in, lpca, zeroFilterMemory, n);
      // Compute short term correlation
      pcor = 0.0f;
      for (i = 0; i < n - 1; i++)
         pcor += in[i] * in[i + 1];
      // The sign of the lag-1 correlation sets the tilt direction: with mu 0.25, a positive
      // correlation gives pf1 = pf2 − 0.25·previous and a negative one gives pf1 = pf2 +
      // 0.25·previous.
      if (pcor < 0.0f)
         mu = -mu;
      // Apply zero once filter
      for (i = 0; i < n; i += 4) {
         // Four samples per step; lpflt holds the last sample of the previous step or call and
         // feeds the first sample of the next.
         pf1[i] = pf2[i] - mu * lpflt;
         pf1[i + 1] = pf2[i + 1] - mu * pf2[i];
         pf1[i + 2] = pf2[i + 2] - mu * pf2[i + 1];
         pf1[i + 3] = pf2[i + 3] - mu * pf2[i + 2];
         lpflt = pf2[i + 3];
      }
      // Work on a copy of the pole filter memory.
      for (i = 0; i < 10; i++)
         plpc[i] = lpf[i];
      // Apply 1/A pole polynomial.
      applyLpcSynthesis(pf2, pf1, 0, lpca2, plpc, n);
      // The trial pass into pf2 only measures the output level; running it on the copy plpc leaves
      // lpf unchanged, so the real pass below starts from the same state.
      scl = 0.0f;
      ftmp = 0.0f;
      // Find amplitude of input
      for (i = 0; i < n; i++)
         ftmp += Math.abs(in[i]);
      // Find amplitude of output
      for (i = 0; i < n; i++)
         scl += Math.abs(pf2[i]);
      // Select amplitude scale
      if (scl != 0.0f) {
         // Gain that maps the summed magnitude of the trial output back to that of the input, e.g.
         // input sum 300 and trial sum 600 give 0.5; an all-zero trial output keeps gain 1.
         sc = ftmp / scl;
      } else {
         sc = 1.0f;
      }
      // Scale output
      for (i = 0; i < n; i++) {
         // The pole section is linear, so scaling its input scales the final output by the same
         // factor.
         pf1[i] *= sc;
      }
      // Apply 1/A filter with the real memory.
      applyLpcSynthesis(out, pf1, 0, lpca2, lpf, n);
      // The gain of 2 here matches the plain doubling decodeFrame applies when no postfilter runs.
      applyBiquad(out, out, biquadMemory, 2.0f, n);
   }

   /**
    * FIR section out[k] = in[k] + Σ a[j]·in[k−1−j] over ten taps; the ten inputs before in[0] come
    * from mem, with mem[9] the newest, and mem is refreshed to the last ten inputs. scratch must
    * hold n + 10 values, so n is at most 120.
    */
   private void filterWithMemory(float[] out, float[] in, float[] a, float[] mem, int n) {
      int i;
      float pd;
      // Load filter memory
      for (i = 0; i < 10; i++) {
         scratch[i] = mem[i];
      }
      for (i = 10; i < n + 10; i++) {
         pd = in[i - 10] + a[0] * scratch[i - 1] + a[1] * scratch[i - 2] + a[2] * scratch[i - 3] +
                 a[3] * scratch[i - 4] + a[4] * scratch[i - 5] + a[5] * scratch[i - 6] + a[6] * scratch[i - 7] +
                 a[7] * scratch[i - 8] + a[8] * scratch[i - 9] + a[9] * scratch[i - 10];
         scratch[i] = in[i - 10];
         out[i - 10] = pd;
      }
      // Store filter memory in memory.
      for (i = 0; i < 10; i++)
         mem[i] = scratch[i + n];
   }

   /**
    * out[i] = in[i]·mu^(i+1); e.g. mu 0.6 scales the first three coefficients by 0.6, 0.36 and
    * 0.216.
    */
   private void bandwidthExpand(float out[], float in[], float mu) {
      int i;
      float bw;
      bw = mu;
      for (i = 0; i < 10; i++) {
         out[i] = in[i] * bw;
         bw *= mu;
      }
   }

   // A biquadratic filter with its memory in mem.
   private void applyBiquad(float[] out, float[] in, float[] mem, float gain, int n) {
      int i;
      float pt;
      for (i = 0; i < n; i++) {
         pt = in[i] * biquadCoeffs[0] - mem[0] * biquadCoeffs[1] - mem[1] * biquadCoeffs[2];
         out[i] = gain * (pt - 2.0f * mem[0] + mem[1]);
         // Shift memory.
         mem[1] = mem[0];
         mem[0] = pt;
      }
   }

   /**
    * All-pole synthesis out[k] = in[inOffset+k] − Σ a[j]·out[k−1−j]. The first ten outputs take
    * their past values from mem through scratch, the middle ones only from out, and the last ten
    * also refresh mem, newest in mem[0]. The three ranges cover out[0..n−1] exactly once only when
    * n is at least 20.
    */
   private void applyLpcSynthesis(float[] out, float[] in, int inOffset, float[] lpcCoeffs, float[] mem, int n) {
      int i;
      float sum;
      // Load filter memory in reverse order.
      for (i = 0; i < 10; i++)
         scratch[i] = mem[10 - 1 - i];
      // Apply the 1 / A pole polynomial.
      for (i = 10; i < 20; i++) {
         // scratch[9] is mem[0], the newest past output, so in this loop scratch[i−1] is the
         // sample just before out[i−10].
         sum = in[i - 10 + inOffset] - lpcCoeffs[0] * scratch[i - 1] - lpcCoeffs[1] * scratch[i - 2] -
                 lpcCoeffs[2] * scratch[i - 3] - lpcCoeffs[3] * scratch[i - 4] - lpcCoeffs[4] * scratch[i - 5] -
                 lpcCoeffs[5] * scratch[i - 6] - lpcCoeffs[6] * scratch[i - 7] - lpcCoeffs[7] * scratch[i - 8] -
                 lpcCoeffs[8] * scratch[i - 9] - lpcCoeffs[9] * scratch[i - 10];
         out[i - 10] = sum;
         scratch[i] = sum;
      }
      for (i = 20; i < n; i++) {
         out[i - 10] = in[i - 10 + inOffset] - lpcCoeffs[0] * out[i - 11] -
                 lpcCoeffs[1] * out[i - 12] - lpcCoeffs[2] * out[i - 13] - lpcCoeffs[3] * out[i - 14] -
                 lpcCoeffs[4] * out[i - 15] - lpcCoeffs[5] * out[i - 16] - lpcCoeffs[6] * out[i - 17] -
                 lpcCoeffs[7] * out[i - 18] - lpcCoeffs[8] * out[i - 19] - lpcCoeffs[9] * out[i - 20];
      }
      for (i = n; i < n + 10; i++) {
         sum = in[i - 10 + inOffset] - lpcCoeffs[0] * out[i - 11] - lpcCoeffs[1] * out[i - 12] -
                 lpcCoeffs[2] * out[i - 13] - lpcCoeffs[3] * out[i - 14] - lpcCoeffs[4] * out[i - 15] -
                 lpcCoeffs[5] * out[i - 16] - lpcCoeffs[6] * out[i - 17] - lpcCoeffs[7] * out[i - 18] -
                 lpcCoeffs[8] * out[i - 19] - lpcCoeffs[9] * out[i - 20];
         out[i - 10] = sum;
         // Update filter memory.
         mem[n + 10 - 1 - i] = sum;
      }
   }

   /**
    * Turns the pulse index into 60 excitation samples with up to six pulses of one shared
    * amplitude. The index is read as a mixed-radix number: its remainder modulo 25 picks the
    * amplitude from gainTable, and six base-21 digits each place one pulse, digit j in track j at
    * positions j, j+6, ..., j+54. The 25·21⁶ = 2,144,153,025 combinations fit in the 31-bit index.
    */
   private void buildPulses(double rand) {
      int j, nq, l;
      float s;
      double r;
      // 6 sequence excitations.
      nq = 6;
      for (l = 0; l < 60; l++) {
         adaptivePulse[l] = 0.0f;
      }
      r = rand * 0.04;
      // Multiplying the fraction by 25 recovers the remainder, and adding 0.5 before truncation
      // absorbs rounding error from the 0.04 product; e.g. rand 82 gives r = 3.28 and l = 7.
      l = (int) ((r - floor(r)) * 25.0 + 0.5);
      s = gainTable[l];
      // Each remaining base-21 digit of the index selects a pulse position and sign.
      for (j = nq - 1; j >= 0; j--) {
         // Dividing the integer part by 21 moves the next digit into the fraction. Continuing the
         // example, floor(3.28)/21 = 0.142857 gives digit 3, so l = 2 and pulse j = 5 goes to
         // position 2·6+5 = 17 as +s; the next digit is 0, so l = −1 and no pulse is placed.
         r = floor(r) * 0.04761904761905;
         l = (int) ((r - floor(r)) * 21.0 + 0.5) - 1;
         if (l >= 0) {
            // Digits 1 to 10 give a positive pulse at rows 0 to 9 of the track, and digits 11 to
            // 20 a negative one.
            if (l < 10) {
               adaptivePulse[l * nq + j] = s;
            } else {
               adaptivePulse[(l - 10) * nq + j] = -s;
            }//End if
         }//End if
      }//End for
   }

   /**
    * Floor by truncation toward zero, minus one for negative non-integers: 2.5 gives 2 and −2.5
    * gives −3. Results are exact only for values within int range.
    */
   private double floor(double d) {
      int i;
      if (d == (i = (int) d)) {
         return d;
      } else if (d >= 0) {
         return (double) i;
      } else {
         return (double) (i - 1);
      }
   }

   /**
    * Writes the pitch part of the current subframe decodedIn[241..300] as a three-tap sum over the
    * samples one lag back, at dp1+1, dp1 and dp1−1, weighted by pca. With a lag below 60 the taps
    * reach samples written earlier in this same loop, so the first period repeats: with lag 15,
    * sample 255 reads sample 241 through its first tap.
    */
   private void extendPitchExcitation(int inPitch, float[] pca) {
      int i, dp, dp1;
      // Predict the new subframe from the history one pitch period back.
      dp = 241;
      // Pitch history pointer
      dp1 = dp - inPitch;
      for (i = 0; i < 60; i++, dp++, dp1++) {
         decodedIn[dp] =
                 pca[0] * decodedIn[dp1 + 1] +
                         pca[1] * decodedIn[dp1] +
                         pca[2] * decodedIn[dp1 - 1];
      }
   }

   /**
    * Converts ten LSPs, read as frequencies where 0.5 is the upper limit, into the ten
    * coefficients applyLpcSynthesis uses. The even- and odd-indexed LSPs each form a cascade of
    * five FIR sections 1 − 2cos(2πl)z⁻¹ + z⁻², driven by (1 + z⁻¹)/4 and (1 − z⁻¹)/4, and 2·(P +
    * Q) at impulse steps 1 to 10 gives o[0..9]. l may be rewritten in place.
    */
   private void lspToLpc(float[] o, float[] l) {
      int h, i, j, evenFlipFlop;
      float lspDelta, ti, lspEven;
      /* Evaluate even and odd polynomials at ti frequency */
      float pcoe[] = new float[5], qcoe[] = new float[5];
      float Fp[] = new float[6], Fp1[] = new float[6], Fp2[] = new float[6];
      float Fq[] = new float[6], Fq1[] = new float[6], Fq2[] = new float[6];

      /* Check monotonicity condition for lsp */
      h = 1;
      // If the first LSP is not above 0 or the last is not below 0.5, the ends are clamped to
      // 0.022 and 0.499 and the inner values are respaced evenly; since l is changed in place, the
      // caller keeps the corrected values, and decodeFrame later copies tempLsp into lastLsp.
      if ((l[0] <= 0.0) || (l[10 - 1] >= 0.5f)) {
         h = 0;
         if (l[0] <= 0.0f) {
            l[0] = 0.022f;
         }
         if (l[10 - 1] >= 0.5f) {
            l[10 - 1] = 0.499f;
         }
      }
      if (h == 0) {
         /* Use constant spacing. */
         lspDelta = (l[10 - 1] - l[0]) / 10.0f;
         for (j = 1; j < 10; j++) {
            l[j] = l[j - 1] + lspDelta;
         }
      }

      /* Clear the polynomial arrays. */
      for (j = 0; j <= (10 / 2); j++) {
         Fp[j] = 0.0f;
         Fp1[j] = 0.0f;
         Fp2[j] = 0.0f;
         Fq[j] = 0.0f;
         Fq1[j] = 0.0f;
         Fq2[j] = 0.0f;
      }

      /* Find even and odd polynomial coefficients. */
      for (j = 0; j < (10 / 2); j++) {
         pcoe[j] = (float) Math.cos(6.2832 * l[2 * j]);
         qcoe[j] = (float) Math.cos(6.2832 * l[2 * j + 1]);
      }

      /* Feed an impulse through the even and odd polynomials. */
      ti = 0.0f;
      lspEven = 0.25f;
      for (i = 0; i <= 10; i++) {
         Fp[0] = lspEven + ti;
         Fq[0] = lspEven - ti;
         ti = lspEven;

         lspEven = 0.0f;
         for (evenFlipFlop = 0; evenFlipFlop < (10 / 2); evenFlipFlop++) {
            // Each section outputs its input minus 2c times the previous input plus the input two
            // steps back, with Fp1 and Fp2 (Fq1 and Fq2) holding those past inputs for each
            // section.
            Fp[evenFlipFlop + 1] = Fp[evenFlipFlop] - 2.0f * pcoe[evenFlipFlop] * Fp1[evenFlipFlop] + Fp2[evenFlipFlop];
            Fq[evenFlipFlop + 1] = Fq[evenFlipFlop] - 2.0f * qcoe[evenFlipFlop] * Fq1[evenFlipFlop] + Fq2[evenFlipFlop];

            /* Shift the filter states. */
            Fp2[evenFlipFlop] = Fp1[evenFlipFlop];
            Fp1[evenFlipFlop] = Fp[evenFlipFlop];
            Fq2[evenFlipFlop] = Fq1[evenFlipFlop];
            Fq1[evenFlipFlop] = Fq[evenFlipFlop];
         }
         // Step 0 gives 2·(0.25 + 0.25) = 1, the leading coefficient, which is not stored; steps 1
         // to 10 fill o[0..9].
         if (i != 0) {
            /* store filter coefficients for further processing. */
            o[i - 1] = 2.0f * (Fp[10 / 2] + Fq[10 / 2]);
         }
      }
   }


   /**
    * dst = (1 − w)·src1 + w·src2 with w = interpolationWeights[phase]; phase 0 gives 0.5833·src1 +
    * 0.4167·src2.
    */
   private void interpolateLsp(float[] dst, float[] src1, float[] src2, int phase)  /* Interpolate the decoded LSPs */
   {
      int i;
      for (i = 0; i < 10; i += 2) {
         dst[i] = (1.0f - interpolationWeights[phase]) * src1[i] + interpolationWeights[phase] * src2[i];
         dst[i + 1] = (1.0f - interpolationWeights[phase]) * src1[i + 1] + interpolationWeights[phase] * src2[i + 1];
      }
   }

   /**
    * l[0] is entry d[0] of the first section, and each later LSP adds entry d[j] of section j to
    * the previous one, with k tracking where section j starts (0, 8, 16, ..., 72).
    */
   private void decodeLspIndices(float l[], int[] d) {
      int k, j;
      l[0] = codebook[d[0]];
      k = subvectorSizes[0];
      for (j = 1; j < 10; j++) {
         l[j] = l[j - 1] + codebook[k + d[j]];
         k += subvectorSizes[j];
      }
   }

   /**
    * Reads the ten LSP indices from bits 2 to 30, most significant bit first: nine 3-bit fields
    * starting at bits 2, 5, 8, ..., 26, then one 2-bit field at bits 29 and 30. Frame bits 0 and 1
    * are not used by the decoder.
    */
   private void unpackIndices(int[] in, int[] out) {
      int i = 2;
      int j, k;
      for (j = 0; j < 9; j++) {
         k = 0;
         for (int l = 0; l < 3; l++) {
            k |= (in[l + i] & 1) << (3 - l - 1);
         }
         i += 3;
         out[j] = k;
      }

      k = 0;
      for (int l = 0; l < 2; l++) {
         k |= (in[l + i] & 1) << (2 - l - 1);
      }
      out[j] = k;
   }

   /**
    * Packs nobits entries of the 0/1 array, starting at offset, into an int with the first bit
    * most significant; bits 1, 0, 1 give 5.
    */
   private int readBits(int[] in, int offset, int nobits) {
      int res = 0;
      for (int l = 0; l < nobits; l++) {
         res |= (in[l + offset] & 1) << (nobits - l - 1);
      }

      return res;
   }


   /**
    * Decodes a frame into the pcm buffer.
    *
    * @param frame compressed audio data buffer
    * @param pcm buffer for decompressed pcm data
    * @param len processing mode
    * @param scaleof2 time scale factor
    * @return number of bytes consumed from the frame buffer
    */
   public int decodeFrame(byte[] frame, short[] pcm, int len, double scaleof2) {
      int cp = 0;
      int sst = 0;
      // scaleof2 as a fixed-point value with 13 fraction bits: 1.0 gives 8192 and 1.5 gives 12288.
      int ftmp = (int) (scaleof2 * 8192.0);
      int[] dcd = new int[112]; // converted frame bits 16*7
      int[] ilspi = new int[10];
      float[] interpLsp = new float[10];
      float[] gains = new float[3];
      float[] lpc = new float[10];
      boolean pcont = false;
      // The scaled subframe has to fit into the synthesis buffer.
      if (ftmp < 0 || ((60L * ftmp + 4096) >> 13) > BUFFER_SIZE + 1) {
         throw new IllegalArgumentException("scaleof2 out of range: " + scaleof2);
      }
      if (pcm.length < BUFFER_SIZE) {
         throw new IllegalArgumentException("pcm buffer too small: " + pcm.length);
      }
      // A resumed call only flushes saved samples and never reads frame, so the length is checked
      // only when a new frame will be parsed.
      if (state != STATE_PARTIAL && frame.length < FRAME_BYTES) {
         throw new IllegalArgumentException("frame too short: " + frame.length);
      }
      // Flush the rest of the subframe left over from the last call.
      if (state == 2) {
         // The pending count is the unwritten tail of pf: with subframe length 90 and 60 pending,
         // pf[30..89] go to pcm[0..59], and pendingIterationCount stays 60 so new samples are
         // appended after them.
         for (int i = 0; i < pendingIterationCount; i++)
            pcm[i] = (short) pf[(subframeLength - pendingIterationCount + i)];
         // Resume at the cut subframe; pcont makes the loop skip its synthesis and run only the
         // history shift and lag update that the early return left out.
         sst = npix;
         pcont = true;
      }
      // len selects processing: 0 uses one LPC set per frame from the new LSPs, 1 and up build LPC
      // per subframe from interpolated LSPs, 2 and up add predictPitch, and 3 and up use
      // postFilter instead of plain doubling. Any scale not within 0.0001 of 1 raises mode 0 to 1.
      if ((scaleof2 > 1.0001 || scaleof2 < 0.9999) && len == 0) {
         len = 1; // time scaling needs per subframe LPC
      }
      if (!pcont) {
         for (int i = 0; i < 112; i++) {
            // Expands the 14 bytes into 112 bits, most significant bit first: (7 − i) & 7 gives 7
            // for i = 0, 0 for i = 7 and 7 again for i = 8. The bit is masked after the shift, so
            // the sign of a byte has no effect.
            dcd[i] = (frame[i >> 3] >> (7 - i & 7)) & 1;
         }
         // A new frame was parsed, so this call reports 14 bytes consumed; a resume reports 0.
         cp = FRAME_BYTES;
         unpackIndices(dcd, ilspi);
         // After the LSP indices, subframe 0 has a 7-bit lag at bit 31, a 5-bit shape at 38 and
         // pulse fields of 15, 15 and 1 bits at 43, 58 and 73; subframe 1 has a 2-bit lag delta at
         // 74, a shape at 76 and pulse fields at 81, 96 and 111, ending on the last bit.
         pitchLagIndex[0] = readBits(dcd, 31, 7);
         shapeIndex[0] = readBits(dcd, 38, 5);
         cbi[0][0] = readBits(dcd, 43, 15);
         cbi[0][1] = readBits(dcd, 58, 15);
         cbi[0][2] = readBits(dcd, 73, 1);
         pitchLagIndex[1] = readBits(dcd, 74, 2);
         shapeIndex[1] = readBits(dcd, 76, 5);
         cbi[1][0] = readBits(dcd, 81, 15);
         cbi[1][1] = readBits(dcd, 96, 15);
         cbi[1][2] = readBits(dcd, 111, 1);
         for (int i = 0; i < 3; i++)
            gainCalc[i] = 0.0f;
         decodeLspIndices(tempLsp, ilspi);
         // Lag indices 0 to 127 become lags 15 to 142, and anything above 120 is capped to 120.
         pitchLag = pitchLagIndex[0] + MIN_PITCH_LAG;
         if (pitchLag > MAX_PITCH_LAG) {
            pitchLag = MAX_PITCH_LAG;
         }
         lastPitchLag = pitchLag;
         // In mode 0 the frame's own LSPs give one LPC set for both subframes; other modes compute
         // it per subframe below.
         if (len == 0)
            lspToLpc(lpc, tempLsp);
         sst = 0;
      }
      for (; sst < SUBFRAME_COUNT; sst++) {
         if (!pcont) {
            int n = sst * SUBFRAME_SIZE;
            // Select the gain table by pitch lag.
            if (pitchLag < SUBFRAME_SIZE) {
               for (int i = 0; i < 3; i++) {
                  gains[i] = shortLagGains[shapeIndex[sst] * 9 + i] * 0.5f;
               }
            } else {
               for (int i = 0; i < 3; i++) {
                  gains[i] = longLagGains[shapeIndex[sst] * 9 + i] * 0.5f;
               }
            }
            for (int i = 0; i < 3; i++) {
               gainCalc[i] = gainCalc[i] + gains[i] * 0.5f;
            }
            extendPitchExcitation(pitchLag, gains);
            // The 1-bit field lands at bit 30 and the 15-bit fields at bits 15 to 29 and 0 to 14,
            // so the sum is at most 2³¹ − 1 and stays non-negative.
            int cbi0i = (cbi[sst][2] << 30) + (cbi[sst][1] << 15) + cbi[sst][0];
            // Generate excitations.
            buildPulses(cbi0i);
            // The pulses add onto the pitch prediction already written to decodedIn[241..300].
            for (int i = 0; i < SUBFRAME_SIZE; i++)
               decodedIn[241 + i] += adaptivePulse[i];
            // The unenhanced excitation is saved for the history, so predictPitch output is used
            // only for synthesis and never feeds later pitch prediction.
            for (int i = 0; i < 60; i++)
               savedExcitation[i] = decodedIn[241 + i];
            if (len <= 1) {
               for (int i = 0; i < 60; i++) {
                  adaptivePulse[i] = decodedIn[i + 241];
               }
            } else {
               predictPitch(adaptivePulse, decodedIn, pitchLag);
            }
            // The chosen excitation goes back into place, where the synthesis filter reads it
            // through historyOffset.
            for (int i = 0; i < 60; i++) {
               decodedIn[241 + i] = adaptivePulse[i];
            }
            // mga folds the three tap magnitudes by repeated (mga + |g|)/3, so later taps weigh
            // more: three taps of 0.3 give 0.1, then 0.133, then 0.144.
            double mga = 0.0;
            for (int i = 0; i < 3; i++) {
               mga = (mga + Math.abs(gains[i])) / 3.0;
            }
            // The previous subframe read subframeLength samples while the history moved down by
            // 60, so the read start moves by the difference; at scale 1 it stays at 241.
            historyOffset += subframeLength - 60;
            // Length of the output subframe for the time scale.
            subframeLength = ((60 * ftmp + 4096) >> 13) & 0xfe;
            // For output no longer than input, the start jumps forward by whole pitch periods
            // while it is negative, or while one more period still leaves room for subframeLength
            // samples before index 301 and smoothedGain is above zero. Longer output steps it back
            // by pitch periods until the read ends before 301: at scale 1.5 with lag 50, 241 + 90
            // reaches 331, so the start moves to 191 and reads 191..280.
            if (ftmp <= 8192) {
               while (historyOffset < 0 || historyOffset + pitchLag + subframeLength <= 301 && smoothedGain > 0.6 * smoothedGain) {
                  historyOffset += pitchLag;
               }
            } else {
               while (historyOffset + subframeLength >= 301) {
                  historyOffset -= pitchLag;
               }
            }
            int sb;
            // sb counts how many whole subframes before the current one the read starts, capped at
            // 2: starts at 241 and at 191 give 0, since 50/60 truncates, and a start at 100 gives
            // 2.
            sb = (int) ((241 - historyOffset) / 60.0f);
            // Find local smoothed abs mean
            smoothedGain = smoothedGain * 0.8f + (float) (0.2 * mga);
            if (sb > 2) {
               sb = 2;
            }

            // A read reaching back sb subframes uses older LSPs: with sb 0, subframes 0 and 1
            // blend lastLsp toward tempLsp at 0.4167 and 0.9167; with sb 1, subframe 0 blends
            // previousLsp toward lastLsp at 0.9167 and subframe 1 blends lastLsp toward tempLsp at
            // 0.4167. Phases stay 0 or 1 for every sb from 0 to 2.
            if (sst < sb) {
               interpolateLsp(interpLsp, previousLsp, lastLsp, 2 - sb + sst);
            } else {
               interpolateLsp(interpLsp, lastLsp, tempLsp, sst - sb);
            }
            // Outside mode 0 a new LPC model is made for each subframe.
            if (len != 0) {
               lspToLpc(lpc, interpLsp);
            }
            // Reads subframeLength samples of excitation from historyOffset; lpc2 carries the
            // synthesis filter state from one subframe to the next.
            applyLpcSynthesis(pf, decodedIn, historyOffset, lpc, lpc2, subframeLength);
            // Modes up to 2 only double the output; from mode 3 the biquad inside postFilter
            // applies the same gain of 2.
            if (len <= 2) {
               for (int i = 0; i < subframeLength; i++) {
                  pf[i] *= 2.0f;
               }
            } else {
               postFilter(pf, lpc, pf, BLEND_FACTOR, THREE_QUARTER_GAIN, QUARTER_GAIN, subframeLength);
            }
            int poffset = sst * SUBFRAME_SIZE;
            // Enforce signal limits.
            for (int k = 0; k < subframeLength; k++) {
               if (pf[k] > 32767.0f) {
                  pf[k] = 32767.0f;
               } else if (pf[k] < -32768.0f) {
                  pf[k] = -32768.0f;
               }
            }
            // If we are running out of space in pcm,
            // dump out what space we have, and save the rest
            // to deal with it later.
            if (pendingIterationCount + subframeLength > 120) {
               int ti = 120 - pendingIterationCount;
               for (int it = 0; it < ti; it++)
                  pcm[pendingIterationCount++] = (short) pf[it];
               pendingIterationCount = subframeLength - ti;
               npix = sst;
               state = STATE_PARTIAL;
               return cp;
            }
            for (int it = 0; it < subframeLength; it++)
               pcm[pendingIterationCount++] = (short) pf[it];
         } else pcont = false;
         // Shift the history by one subframe.
         for (int k = 0; k < 181; k++) {
            // Moves decodedIn[60..240] down to 0..180, dropping the oldest subframe; the area
            // 241..300 is rewritten by the next subframe.
            decodedIn[k] = decodedIn[k + SUBFRAME_SIZE];
         }
         // Put saved values in correct place.
         for (int k = 0; k < SUBFRAME_SIZE; k++) {
            // Index 181 starts the newest history subframe, which gets the excitation saved before
            // predictPitch.
            decodedIn[k + HISTORY_LENGTH + 1 - SUBFRAME_SIZE] = savedExcitation[k];
         }
         // Update pitch lags.
         pitchLag = pitchLag + pitchLagIndex[1] - 2;
         if (pitchLag > MAX_PITCH_LAG) {
            pitchLag = MAX_PITCH_LAG;
         }
      }
      // LSP history rotates once per parsed frame, previousLsp taking lastLsp before lastLsp takes
      // this frame's LSPs; a call that returned early reaches this only when it is resumed.
      for (int k = 0; k < 10; k++) {
         previousLsp[k] = lastLsp[k];
      }
      // 120 samples in pcm make a complete buffer, so the state becomes 0 and the count resets;
      // fewer mean the caller must pass the next frame, e.g. the scale 1.5 resume leaves 60
      // samples and STATE_PENDING.
      if (pendingIterationCount != 120) {
         state = STATE_PENDING;
      } else {
         state = 0;
         pendingIterationCount = 0;
      }
      for (int k = 0; k < 10; k++)
         lastLsp[k] = tempLsp[k];
      return cp;
   }

   /**
    * Sets the start state: lastLsp evenly spaced, zero excitation history and filter memories,
    * read start 241 with a previous length of 60 so the first offset update adds nothing, and
    * state 0 with an empty pcm.
    */
   public CelpDecoder() {
      float step = 0.048f;
      gainMidpoints = new float[gainTable.length - 1];
      defaultLsp = new float[10];
      lastLsp = new float[10];
      workBuffer = new float[160];
      gainCalc = new float[3];
      lpc2 = new float[10];
      // Layout: 0..240 hold the excitation history, oldest first, and 241..300 the subframe being
      // built.
      decodedIn = new float[301];
      biquadMemory = new float[2];
      zeroFilterMemory = new float[10];
      lpf = new float[10];
      cbi = new int[2][3];
      shapeIndex = new int[2];
      tempLsp = new float[10];
      adaptivePulse = new float[60];
      pf = new float[120];
      // filterWithMemory needs n + 10 entries and applyLpcSynthesis needs 20; 130 covers the
      // 120-sample maximum.
      scratch = new float[130];
      for (int j = 0; j < gainMidpoints.length; j++)
         gainMidpoints[j] = (gainTable[j + 1] + gainTable[j]) / 2.0f;
      lastLsp[0] = step;
      defaultLsp[0] = step;
      // Gives 0.048, 0.096, ..., 0.48, which passes the range test in lspToLpc unchanged.
      for (int j = 1; j < 10; j++) {
         defaultLsp[j] = defaultLsp[j - 1] + step;
         lastLsp[j] = lastLsp[j - 1] + step;
      }
      scale = 1.0f;
      lastPitchLag = 1;
      // Replaced by the first parsed frame before any subframe uses it.
      pitchLag = 1;
      previousLsp = new float[10];
      savedExcitation = new float[60];
      smoothedGain = 0.0f;
      historyOffset = HISTORY_LENGTH + 1;
      subframeLength = SUBFRAME_SIZE;
      pendingIterationCount = 0;
      state = 0;
   }
}

/*
 * Decodes a speech bitstream into 16-bit PCM, reading 112 bits (14 bytes) per frame and rebuilding
 * two 60-sample segments per frame. Each segment's excitation is a pitch prediction from earlier
 * samples plus signed pulses, which then runs through an all-pole LPC filter built from
 * dequantized line spectral frequencies. decodeFrame unpacks the bits, then per segment calls
 * extendExcitation, placePulses, optionally predictLongTerm, interpolateLsp and
 * computeLspPolynomial, runLpcFilter, and optionally synthesizeSubframe before clipping into
 * toPcm. A ratio other than 1 changes how many samples a segment yields, and pitchLag walks the
 * excitation history in whole pitch periods to stretch or shorten time. Filter memories, LSP
 * history, excitation history and the state machine persist in fields, so one instance must decode
 * one stream's frames in order, with calls that never overlap.
 */
package com.pelsalio.audio;

/**
 * CELP (Code-Excited Linear Prediction) speech decoder.
 *
 * Provides frame-based decoding: the caller supplies encoded bitstream bytes
 * and receives decoded mono 16-bit signed PCM in short[].  Streaming state
 * (previous LSP vectors, excitation buffer, output buffer) is maintained
 * across calls so consecutive frames can be played back seamlessly.
 *
 * Frame size:        120 samples
 * Input:             14 bytes per frame
 */
public class SpeechDecoder {

    // LSF quantization table -- 76 entries, 10 codebooks (8 levels each, 4 for last)
    static final float[] lspQuantTable = {0.01234609F, 0.01833838F, 0.02347809F, 0.02815443F, 0.03311831F, 0.03972359F, 0.04866863F,
            0.06013881F, 0.00761234F, 0.01314352F, 0.01807635F, 0.02416863F, 0.03129976F, 0.03974475F, 0.05088909F,
            0.07317284F, 0.01138021F, 0.01940584F, 0.02766021F, 0.03710052F, 0.04643547F, 0.05698718F, 0.0711328F,
            0.09366891F, 0.01915219F, 0.03056326F, 0.04008595F, 0.04927752F, 0.05838729F, 0.07027254F, 0.08638574F,
            0.11248904F, 0.01659362F, 0.02822815F, 0.03943409F, 0.05051007F, 0.06219582F, 0.07869194F, 0.10222606F,
            0.13340367F, 0.01104872F, 0.01935194F, 0.02789531F, 0.03616188F, 0.0447951F, 0.05510648F, 0.07184918F,
            0.10222174F, 0.0201067F, 0.03407325F, 0.04375651F, 0.05297801F, 0.06420176F, 0.07853319F, 0.09900124F,
            0.12907429F, 0.01570176F, 0.02573118F, 0.03388743F, 0.04156356F, 0.05003211F, 0.06090362F, 0.07732158F,
            0.10329197F, 0.0203629F, 0.03255788F, 0.04264223F, 0.05162337F, 0.0611882F, 0.07306125F, 0.08878476F,
            0.11385434F, 0.01208542F, 0.02664925F, 0.04847852F, 0.07924804F};

    // Pitch predictor taps used for lags of 60 and above (32 entries of 9 values; the first 3 are used)
    static final float[] longGainCodebook = {0.030194F, 0.078161F, 0.05989F, -0.00118F, -0.002341F, -0.000904F, -0.000228F, -0.001527F,
                -0.000897F, 0.729816F, 0.576922F, 0.497155F, -0.210523F, -0.14341F, -0.181416F, -0.133158F, -0.08321F,
                -0.061791F, 0.147463F, 0.055989F, 0.691571F, -0.004128F, -0.01936F, -0.050991F, -0.005436F, -0.000784F,
                -0.119568F, 0.525054F, 1.324298F, 0.001525F, -0.347664F, -0.00101F, -0.0004F, -0.06892F, -0.438441F,
                -1e-06F, -0.052805F, 0.258572F, -0.460599F, 0.006827F, 0.059549F, -0.012161F, -0.000697F, -0.016715F,
                -0.053038F, 0.368794F, 0.535526F, 0.917815F, -0.098749F, -0.245757F, -0.169243F, -0.034002F, -0.071697F,
                -0.210596F, 0.838372F, -0.471554F, 0.5551F, 0.197669F, 0.13088F, -0.23269F, -0.175717F, -0.055591F,
                -0.077034F, 0.388869F, 1.006338F, 0.455812F, -0.195667F, -0.229351F, -0.088626F, -0.037805F, -0.253179F,
                -0.051941F, 0.098451F, 0.491906F, 0.374424F, -0.024214F, -0.092091F, -0.018431F, -0.002423F, -0.060493F,
                -0.035048F, 0.795686F, 0.449002F, -1.04853F, -0.178632F, 0.235396F, 0.417151F, -0.158279F, -0.050401F,
                -0.274854F, -0.956474F, 0.167547F, 0.964893F, 0.080127F, -0.080832F, 0.461447F, -0.22871F, -0.007018F,
                -0.232754F, -0.118182F, 1.519806F, -0.228033F, 0.089807F, 0.173283F, -0.013475F, -0.003492F, -0.577453F,
                -0.013F, -0.345516F, 0.525853F, -0.040715F, 0.090845F, 0.010705F, -0.007034F, -0.029845F, -0.06913F,
                -0.000414F, -0.682495F, 1.001914F, 0.965784F, 0.3419F, -0.483816F, 0.329571F, -0.11645F, -0.250958F,
                -0.233185F, 1.237862F, 0.226211F, 0.236872F, -0.140009F, -0.026792F, -0.146608F, -0.383076F, -0.012793F,
                -0.014027F, -0.020542F, 1.780548F, 0.050519F, 0.018288F, -0.044976F, 0.000519F, -0.000105F, -0.792588F,
                -0.000638F, 0.523664F, 0.172871F, 0.168706F, -0.045263F, -0.014582F, -0.044173F, -0.068556F, -0.007471F,
                -0.007115F, 0.859138F, 0.836249F, 0.077999F, -0.359227F, -0.032613F, -0.033506F, -0.184529F, -0.174828F,
                -0.001521F, 0.352598F, -0.208327F, 1.232884F, 0.036728F, 0.128421F, -0.217356F, -0.031081F, -0.01085F,
                -0.380001F, 0.673197F, 1.495729F, -0.512409F, -0.50346F, 0.383213F, 0.172476F, -0.113299F, -0.559302F,
                -0.065641F, -0.672491F, -0.132786F, -0.420864F, -0.044649F, -0.027942F, -0.141513F, -0.113061F,
                -0.00441F, -0.044282F, 0.017907F, 0.960155F, 0.820442F, -0.008597F, -0.393876F, -0.007346F, -8e-05F,
                -0.230475F, -0.168281F, 0.88387F, 0.085135F, 0.792209F, -0.037624F, -0.033723F, -0.350105F, -0.195306F,
                -0.001812F, -0.156899F, 0.084493F, 1.387347F, 0.330264F, -0.058611F, -0.229096F, -0.013953F, -0.001785F,
                -0.481183F, -0.027269F, 0.260353F, 0.788389F, 0.041342F, -0.10263F, -0.016297F, -0.005382F, -0.016946F,
                -0.155389F, -0.000427F, 1.128555F, 0.956295F, -0.468933F, -0.539616F, 0.224219F, 0.264609F, -0.318409F,
                -0.228625F, -0.054975F, -0.173752F, 0.36019F, 1.445079F, 0.031292F, -0.260251F, 0.125543F, -0.007547F,
                -0.032434F, -0.522064F, 0.305891F, 1.773924F, -0.275414F, -0.271314F, 0.244281F, 0.042123F, -0.023392F,
                -0.786701F, -0.018963F, -0.470052F, 0.796217F, -0.509589F, 0.187132F, 0.202872F, -0.119767F, -0.055237F,
                -0.15849F, -0.06492F, -0.319049F, 1.44218F, 0.721322F, 0.230063F, -0.520138F, 0.115068F, -0.025448F,
                -0.519971F, -0.130076F, 1.501203F, 0.066814F, -0.337771F, -0.05015F, 0.011284F, 0.253531F, -0.563402F,
                -0.001116F, -0.028522F, -0.332974F, 1.753982F, 0.351823F, 0.292015F, -0.308546F, 0.058574F, -0.027718F,
                -0.769114F, -0.030945F};

    // Pitch predictor taps used for lags below 60 (32 entries of 9 values; the first 3 are used)
    static final float[] shortGainCodebook = {0.076908F, 0.144709F, 0.211309F, -0.005565F, -0.015289F, -0.008126F, -0.001479F, -0.005235F,
                -0.011163F, 0.377801F, 0.388659F, 0.426121F, -0.073418F, -0.082808F, -0.080494F, -0.035683F, -0.037764F,
                -0.045395F, 0.673353F, -0.401492F, 0.737094F, 0.135173F, 0.147969F, -0.248162F, -0.113351F, -0.040299F,
                -0.135827F, 0.065512F, 0.858065F, 0.9232F, -0.028107F, -0.396083F, -0.03024F, -0.001073F, -0.184069F,
                -0.213074F, -0.175635F, 0.202508F, -0.087311F, 0.017784F, 0.008841F, -0.007667F, -0.007712F, -0.010252F,
                -0.001906F, 0.890727F, 0.489858F, -0.975525F, -0.218165F, 0.238935F, 0.434463F, -0.198349F, -0.05999F,
                -0.237912F, 0.091045F, 0.334177F, 0.782469F, -0.015213F, -0.130741F, -0.03562F, -0.002072F, -0.027919F,
                -0.153064F, 0.190265F, 1.202451F, 0.451592F, -0.114392F, -0.271509F, -0.042961F, -0.00905F, -0.361472F,
                -0.050984F, 0.281426F, 0.449671F, 0.004447F, -0.063275F, -0.001F, -0.000626F, -0.0198F, -0.050551F,
                -5e-06F, 0.859007F, 0.809832F, 0.117086F, -0.347826F, -0.04741F, -0.050289F, -0.184473F, -0.163957F,
                -0.003427F, 1.031108F, 0.263892F, 0.443995F, -0.136051F, -0.058583F, -0.228903F, -0.265796F, -0.01741F,
                -0.049283F, -0.289551F, 1.609678F, 0.54186F, 0.233042F, -0.43611F, 0.078448F, -0.02096F, -0.647766F,
                -0.073403F, -0.05589F, 0.562867F, -0.464301F, 0.015729F, 0.13067F, -0.012975F, -0.000781F, -0.079205F,
                -0.053894F, 0.606401F, 1.494962F, -0.186763F, -0.453273F, 0.139602F, 0.056627F, -0.09193F, -0.558728F,
                -0.00872F, -0.884726F, 0.357785F, 1.029364F, 0.158271F, -0.184146F, 0.455352F, -0.195685F, -0.032003F,
                -0.264897F, -0.135049F, 1.580204F, -0.173507F, 0.106702F, 0.137088F, -0.011716F, -0.00456F, -0.624261F,
                -0.007526F, 0.528158F, 0.042357F, 0.16606F, -0.011186F, -0.003517F, -0.043853F, -0.069738F, -0.000449F,
                -0.006894F, 0.527708F, 0.753713F, 0.595176F, -0.19887F, -0.224296F, -0.15704F, -0.069619F, -0.142021F,
                -0.088559F, 0.622506F, 0.158531F, 0.964035F, -0.049343F, -0.076415F, -0.300059F, -0.096879F, -0.006283F,
                -0.232341F, -0.149746F, 1.288171F, 0.764701F, 0.096449F, -0.492533F, 0.057256F, -0.005606F, -0.414846F,
                -0.146192F, -0.554599F, -0.001019F, -0.54691F, -0.000283F, -0.000279F, -0.151658F, -0.076895F, -0.0F,
                -0.074778F, 0.928995F, 1.211427F, -0.478837F, -0.562705F, 0.290038F, 0.222419F, -0.215758F, -0.366889F,
                -0.057321F, -0.031438F, 0.148429F, 1.439849F, 0.002333F, -0.106857F, 0.022633F, -0.000247F, -0.005508F,
                -0.518291F, 0.183018F, 1.518672F, 0.158813F, -0.138972F, -0.120592F, -0.014533F, -0.008374F, -0.576591F,
                -0.006305F, 0.029697F, 0.712963F, 0.212005F, -0.010586F, -0.075576F, -0.003148F, -0.00022F, -0.127079F,
                -0.011237F, 0.567262F, 1.171044F, 0.08705F, -0.332144F, -0.05097F, -0.02469F, -0.080446F, -0.342836F,
                -0.001894F, 1.424577F, 0.237227F, -0.149477F, -0.168974F, 0.01773F, 0.106471F, -0.507355F, -0.014069F,
                -0.005586F, -0.185202F, 1.811735F, 0.215723F, 0.167768F, -0.195416F, 0.019976F, -0.008575F, -0.820596F,
                -0.011634F, -0.542515F, 0.739639F, -0.140394F, 0.200632F, 0.05192F, -0.038083F, -0.073581F, -0.136766F,
                -0.004928F, 0.415965F, 1.739863F, -0.387008F, -0.361861F, 0.336671F, 0.080491F, -0.043257F, -0.756781F,
                -0.037444F, -0.719396F, 1.107867F, 0.872538F, 0.398498F, -0.483328F, 0.31385F, -0.129383F, -0.306843F,
                -0.19033F, 0.132292F, 1.824038F, -0.097192F, -0.120653F, 0.088641F, 0.006429F, -0.004375F, -0.831778F,
                -0.002362F};

    // Pulse amplitude levels (25 entries)
    static float[] gainTable = {1.4219085F, 2.021824F, 2.8748486F, 4.087772F, 5.8124375F, 8.264754F, 11.751724F, 16.709877F,
                23.759916F, 33.784428F, 48.03837F, 68.30616F, 97.125114F, 138.10303F, 196.36987F, 279.22F, 397.0253F,
                564.5336F, 802.7152F, 1141.3876F, 1622.9487F, 2307.6846F, 3281.3164F, 4665.732F, 6634.244F};

    // Midpoints between adjacent gainTable levels (24 entries)
    float[] midpointTable;

    // LSP interpolation weights for the two subframes
    static final float[] interpWeights = { 0.4167f, 0.9167f };
    // Coefficients of the second-order output filter
    static final float[] biquadCoeffs = {0.8613f, -1.8126f, 0.8357f};

    // Initial LSP vector, and the LSP vector of the previous frame (10 entries each)
    float[] baseLsp;
    /**
     * decodeFrame copies currentLsp into this array at the end of every call that finishes both
     * segments, after moving its old value to previousLsp. It starts at the same 0.048-step ramp
     * as baseLsp.
     */
    float[] lastLsp;

    // Table of quantization bit widths per codebook (10 entries)
    static final int[] bitWidths = {8, 8, 8, 8, 8, 8, 8, 8, 8, 4};

    // Work buffer, allocated but not used by the decoder (160 entries)
    float[] lpcBuffer;

    // Accumulated halved pitch taps of the current frame (3 entries)
    float[] gainHistory;

    // Memory of the LPC synthesis filter (10 entries)
    float[] synthesisCoeffs;

    // Excitation history followed by the current subframe (301 entries)
    float[] excitationHistory;

    // State of the second-order output filter (2 entries)
    float[] smoothingCoeffs;

    // Memory of the postfilter's weighting filter (10 entries)
    float[] weightingCoeffs;

    // Memory of the postfilter's synthesis filter (10 entries)
    float[] lpcMemory;

    // Pulse codes per subframe (2x3 entries)
    int[][] pitchLagCodes;

    // Pitch tap codebook index per subframe (2 entries)
    int[] codebookIndex;

    // Current LSP vector -- current quantized LSPs (10 entries)
    float[] currentLsp;

    // Excitation buffer -- zeroed and filled with pulse data for one frame segment (60 entries)
    float[] pulseBuffer;

    // LPC-filtered final output buffer (120 entries)
    float[] outputBuffer;

    // Filter state work buffer (130 entries)
    float[] synthesisState;

    // LSP vector from two frames back (10 entries)
    float[] previousLsp;

    // Unsmoothed excitation of the current subframe (60 entries)
    float[] subframeBuffer;

    // Decoder constants
    static final float halfWeight       = 0.5f;
    /**
     * Passed to synthesizeSubframe as f3, the tilt coefficient; its sign flips there when the
     * signal's lag-1 correlation is negative.
     */
    static final float quarterWeight   = 0.25f;
    /**
     * Passed to synthesizeSubframe as f2, the bandwidth-expansion factor for the all-pole half of
     * the postfilter.
     */
    static final float threeQuarterWeight = 0.75f;
    /**
     * Passed to synthesizeSubframe as f1, the bandwidth-expansion factor for the FIR half of the
     * postfilter.
     */
    static final float blendWeight      = 0.6f;
    /**
     * The filter loops in runSynthesisFilter and runLpcFilter are unrolled to exactly ten taps,
     * and interpolateLsp steps in pairs. Changing this value therefore means rewriting those loops
     * as well.
     */
    static final int lpcOrder          = 10;
    /**
     * Serves two purposes: the stride of one entry in the pitch tap codebooks, and the number of
     * 3-bit LSF indices that unpackIndices reads.
     */
    static final int codeWordCount               = 9;
    /**
     * Serves two purposes: the number of pitch taps per codebook entry, and the bit width of each
     * of the first nine LSF indices.
     */
    static final int gainDimension              = 3;
    /**
     * excitationHistory index frameSize + 1 (241) is where the current 60-sample segment starts,
     * so the array holds 301 values.
     */
    static final int frameSize      = 240;
    /**
     * Upper cap on the pitch lag and the end of the lag search windows in predictLongTerm.
     */
    static final int maxLag           = 120;
    /**
     * Added to the 7-bit lag code, and the lowest lag that predictLongTerm searches.
     */
    static final int minLag           = 15;
    static final int lspCodebookCount = 10;
    /**
     * Radix of the lowest digit that placePulses takes from the pulse code; that digit selects the
     * gainTable entry.
     */
    static final int gainTableSize           = 25;
    static final int subframesPerFrame          = 2;
    /**
     * Length of each segment, and the lag threshold that picks shortGainCodebook (lag below 60)
     * over longGainCodebook.
     */
    static final int halfFrameSize           = 60;

    /**
     * Also the upper clamp on subframeLength, which keeps runSynthesisFilter inside the 130-entry
     * synthesisState.
     */
    public static final int frameLength      = frameSize >> 1; // 120, samples per single decompression call
    /**
     * Returned by decodeFrame as the number of input bytes consumed; 14 bytes give the 112 bits
     * that the unpacking reads.
     */
    public static final int sideInfoBits      = 14;             // encoded bytes per frame

    // Decoder state: 0 = output frame complete, 1 = output frame partially filled,
    // 2 = samples pending in outputBuffer
    int state;
    int currentLag;            // pitch lag decoded for the frame
    /**
     * Starts each frame at the decoded lag, then changes by lagDelta - 2 after each segment,
     * capped at maxLag.
     */
    int adaptiveLag;           // running pitch period (updated per segment)
    /**
     * Always even and clamped to 20..120 when recomputed; it is also used to locate leftover
     * samples when state is 2.
     */
    int subframeLength;        // synthesis length for current segment
    /**
     * Index in toPcm where the next sample goes, so a partly filled frame continues in the next
     * call's toPcm from this index.
     */
    int outputCount;           // number of samples already in the output frame
    float gainScale;               // gain scale, set to 1 and otherwise unused
    /**
     * Starts at 241, the first sample of the current segment, and moves by whole pitch periods
     * when ratio is not 1.
     */
    int pitchLag;              // synthesis offset into excitation buffer
    /**
     * Carries the tilt filter's previous input from one synthesizeSubframe call into the next.
     */
    float lastSample;               // last weighted sample; postfilter history
    /**
     * Updated as 0.8 * old + 0.2 * levelCount on each segment; while it is positive, a faster
     * playback ratio may jump the read position forward.
     */
    float energyAverage;            // running average of the pitch tap magnitude
    int savedSubframe;         // segment index to resume from when in state 2
    /**
     * Holds the 2-bit code, 0..3, which changes adaptiveLag by -2..+1 after each segment.
     */
    private int lagDelta;      // coded pitch lag change per segment for the frame

    /**
     * Writes into vec the current segment (bufVec 241..300) mixed with two earlier stretches. The
     * first is the best-correlated lag within ±3 of length; the second is the best within ±3 of
     * twice length. Each search covers 7 lags, with the window kept inside 15..120. Example:
     * length 40 searches 37..43 and 77..83. Length 100 searches 97..103, and because 203 exceeds
     * 120 the second search moves to 114..120.
     */
    private void predictLongTerm(float []vec, float []bufVec, int length) {
        // Searches +/- aLag around the given lag and around twice that lag
        // for the best-correlated earlier excitation and mixes it in.
        int lag, i1;
        float corr1, corr2, maxCorr1, maxCorr2;
        int bestLag1, bestLag2;
        int aLag = 3;

        // maxCorr1 starts at 0, so only a positive correlation can replace this default lag.
        bestLag1 = length;
        // The window starts no lower than minLag. If its top end would pass maxLag, it is pinned
        // to 114..120.
        int startLag1 = minLag > (length - aLag) ? minLag : length - aLag;
        if ((length + aLag) > maxLag)
            startLag1 = maxLag - 2 * aLag;
        int endLag1 = startLag1 + (2 * aLag);
        maxCorr1 = 0.f;
        for (lag = startLag1; lag <= endLag1; lag++) {
            corr1 = 0.f;
            // With i1 from 120, bufVec[i1 + 1 + maxLag] runs over 241..300, the current segment.
            for (i1 = maxLag; i1 < (maxLag + halfFrameSize); i1++) {
                corr1 += bufVec[i1 + 1 + maxLag] *
                    bufVec[i1 + 1 + maxLag - lag];
            }
            if (corr1 > maxCorr1) {
                maxCorr1 = corr1;
                bestLag1 = lag;
            }
        }
        // Energy of the stretch at the chosen lag; correlation divided by this energy is the gain
        // that best predicts the current segment from that stretch.
        float currentEnergy = 0.f;
        for (i1 = maxLag; i1 < (maxLag + halfFrameSize); i1++) {
            currentEnergy += bufVec[1 + maxLag + i1 - bestLag1] *
                bufVec[1 + maxLag + i1 - bestLag1];
        }

        // The same search is repeated around twice the lag, which lets a second period back
        // contribute.
        length = length << 1;

        bestLag2 = length;
        int startLag2 = minLag > (length - aLag) ? minLag : length - aLag;
        if ((length + aLag) > maxLag)
            startLag2 = maxLag - 2 * aLag;
        int endLag2 = startLag2 + (2 * aLag);
        maxCorr2 = 0.f;
        for (lag = startLag2; lag <= endLag2; lag++) {
            corr2 = 0.f;
            for (i1 = maxLag; i1 < (maxLag + halfFrameSize); i1++) {
                corr2 += bufVec[1 + maxLag + i1] *
                    bufVec[1 + maxLag + i1 - lag];
            }
            if (corr2 > maxCorr2) {
                maxCorr2 = corr2;
                bestLag2 = lag;
            }
        }
        float pastEnergy = 0.f;
        for (i1 = maxLag; i1 < (maxLag + halfFrameSize); i1++) {
            pastEnergy += bufVec[1 + maxLag +i1 - bestLag2] *
                bufVec[1 + maxLag + i1 - bestLag2];
        }

        float corrRatio1, corrRatio2;
        // A silent lagged stretch would divide by zero, so its contribution is set to zero
        // instead.
        if (currentEnergy == 0.f)
            corrRatio1 = 0.f;
        else
            corrRatio1 = maxCorr1 / currentEnergy;
        if (pastEnergy == 0.f)
            corrRatio2 = 0.f;
        else
            corrRatio2 = maxCorr2 / pastEnergy;

        // Weakly correlated stretches, below 0.4, are dropped entirely.
        if (corrRatio1 < 0.4f)
            corrRatio1 = 0.f;
        if (corrRatio2 < 0.4f)
            corrRatio2 = 0.f;

        // If both stretches were dropped, the else branch copies the segment through unchanged.
        if ((corrRatio1 + corrRatio2) > 0.f) {
            if (corrRatio1 > 1.f)
                corrRatio1 = 1.f;
            if (corrRatio2 > 1.f)
                corrRatio2 = 1.f;

            float todayEnergy = 0.f, yesterdayEnergy = 0.f;
            // The ratios are halved after clamping, so each earlier stretch is weighted by at most
            // 0.5.
            corrRatio1 *= 0.5f;
            corrRatio2 *= 0.5f;

            for (int i = 0; i < halfFrameSize; i++) {
                vec[i] = bufVec[frameSize + i + 1] +
                    corrRatio1 * bufVec[frameSize + i - bestLag1 + 1] +
                    corrRatio2 * bufVec[frameSize + i - bestLag2 + 1];

                // todayEnergy sums the unmixed segment and yesterdayEnergy sums the mixed result.
                todayEnergy += bufVec[frameSize + i + 1] *
                    bufVec[frameSize + i + 1];
                yesterdayEnergy += vec[i] * vec[i];
            }

            // A zero mix can only come from an all-zero sum, so vec is left as computed.
            if (yesterdayEnergy == 0.f) {
                return;
            }
            // Rescales the mix so its energy equals that of the unmixed segment. Example: a mix
            // with four times the energy gets r = 0.5.
            float r = (float) Math.sqrt(todayEnergy /
                                        yesterdayEnergy);
            for (int i = 0; i < halfFrameSize; i++) {
                vec[i] *= r;
            }
        } else {
            for (int i = 0; i < halfFrameSize; i++) {
                vec[i] = bufVec[frameSize + i + 1];
            }
        }
    }

    /**
     * Postfilters n samples in this order: an FIR with coefficients scaled by f1^(k+1), a
     * first-order tilt by f3, an all-pole filter with coefficients scaled by f2^(k+1), gain
     * matching, and a high-pass biquad. decodeFrame passes outputBuffer as both vec and filtered.
     * That is why vec is fully read (tmp, t, sum1) before the final runLpcFilter overwrites it.
     */
    private void synthesizeSubframe(float vec[], float lpcCoeffs[],
                                    float filtered[], float f1,
                                    float f2, float f3, int n) {
        int i;
        float scale, t;
        float lpcA[]   = new float[lpcOrder];
        float residual[] = new float[frameLength];
        float lpcB[]   = new float[lpcOrder];
        float tmp[]   = new float[frameLength];
        float lpcC[]   = new float[lpcOrder];

        // lpcA and lpcB are the bandwidth-expanded coefficients for the FIR and all-pole halves.
        applyBandwidthExpansion(lpcA, lpcCoeffs, f1);
        applyBandwidthExpansion(lpcB, lpcCoeffs, f2);
        // weightingCoeffs carries this FIR's last ten inputs across calls.
        runSynthesisFilter(tmp, vec, lpcA, weightingCoeffs, n);

        // The sign of the lag-1 autocorrelation picks the tilt direction. A positive sum subtracts
        // f3 times the previous sample; a negative sum adds it.
        t = 0.f;
        for (i = 0; i < n - 1; i++)
            t += vec[i] * vec[i + 1];
        if (t < 0.f)
            f3 = -f3;

        // Four samples per pass. lastSample links the first sample of this call to the previous
        // call's tail.
        for (i = 0; i < n; i+=4) {
            residual[i+0] = tmp[i+0] - f3 * lastSample;
            residual[i+1] = tmp[i+1] - f3 * tmp[i+0];
            residual[i+2] = tmp[i+2] - f3 * tmp[i+1];
            residual[i+3] = tmp[i+3] - f3 * tmp[i+2];

            lastSample   = tmp[i+3];
        }

        // The trial run filters with a copy of lpcMemory, so measuring the gain leaves the real
        // filter state untouched.
        for (i = 0; i < lpcOrder; i++)
            lpcC[i] = lpcMemory[i];
        runLpcFilter(tmp, residual, 0, lpcB, lpcC, n);
        float sum1 = 0.f, sum2 = 0.f;

        // The gain match uses sums of magnitudes. Example: sum1 = 500 and sum2 = 1000 give scale
        // 0.5, halving the residual.
        for (i = 0; i < n; i++) {
            sum1 += Math.abs(vec[i]);
            sum2 += Math.abs(tmp[i]);
        }
        scale = 1.f;
        if (sum2 != 0.f) {
            scale = sum1 / sum2;
        }
        for (i = 0; i < n; i++)
            residual[i] *= scale;
        // The filter is linear, so scaling its input scales its output by the same factor; this
        // run advances lpcMemory.
        runLpcFilter(filtered, residual, 0, lpcB, lpcMemory, n);

        applyBiquadFilter(filtered, filtered, smoothingCoeffs, 2.f, n);
    }


    /**
     * Second-order filter with state m, where m[0] holds the newest internal value. The recursive
     * part uses biquadCoeffs. The output term d1 - 2*m[0] + m[1] is the numerator (1 - z^-1)^2, a
     * double zero at zero frequency, so a constant offset is removed; gain then scales the result.
     * x and y may be the same array because x[i] is read before y[i] is written.
     */
    private void applyBiquadFilter(float y[], float x[],
                                    float m[], float gain,
                                    int n) {
        int i;
        float d1;

        for (i = 0; i < n; i++) {
            d1 = x[i] * biquadCoeffs[0] - m[0] * biquadCoeffs[1] -
                    m[1] * biquadCoeffs[2];
            y[i] = gain * (d1 - 2.f * m[0] + m[1]);
            m[1] = m[0];
            m[0] = d1;
        }
    }

    /**
     * Ten-tap FIR: vec[k] = filtered[k] + sum of lpcCoeffs[j] * filtered[k-1-j], where filtered is
     * the input. With the same coefficients it is the inverse of runLpcFilter's all-pole filter.
     * lpcB holds the last ten inputs oldest first (lpcB[9] newest) and is updated on return.
     * synthesisState is the scratch space, so n must not exceed 120.
     */
    private void runSynthesisFilter(float vec[], float filtered[],
                                     float lpcCoeffs[], float lpcB[],
                                     int n) {
        float sum;
        int i;
        int j;

        // The saved inputs fill slots 0..9, so the taps at i - 1 through i - 10 reach back into
        // the previous call.
        for (i = 0; i < lpcOrder; i++)
            synthesisState[i] = lpcB[i];

        for (i = lpcOrder; i < n + lpcOrder; i++) {
            sum = filtered[i - lpcOrder] +
                lpcCoeffs[0] * synthesisState[i - 1] +
                lpcCoeffs[1] * synthesisState[i - 2] +
                lpcCoeffs[2] * synthesisState[i - 3] +
                lpcCoeffs[3] * synthesisState[i - 4] +
                lpcCoeffs[4] * synthesisState[i - 5] +
                lpcCoeffs[5] * synthesisState[i - 6] +
                lpcCoeffs[6] * synthesisState[i - 7] +
                lpcCoeffs[7] * synthesisState[i - 8] +
                lpcCoeffs[8] * synthesisState[i - 9] +
                lpcCoeffs[9] * synthesisState[i - 10];
            synthesisState[i] = filtered[i - lpcOrder];
            vec[i - lpcOrder] = sum;
        }

        // The last ten inputs of this call become the memory for the next call.
        for (j = 0; j < lpcOrder; j++)
            lpcB[j] = synthesisState[j + n];
    }

    /**
     * dst[j] = src[j] * g^(j+1). Example: g = 0.6 scales the first three coefficients by 0.6, 0.36
     * and 0.216.
     */
    private void applyBandwidthExpansion(float dst[], float src[], float g) {
        float c = g;
        int j;

        for (j = 0; j < lpcOrder; j++) {
            dst[j] = src[j] * c;
            c *= g;
        }
    }

    /**
     * All-pole filter: vec[k] = filtered[lbOff + k] minus the sum of lpcCoeffs[j] * vec[k-1-j].
     * lpcB holds the last ten outputs newest first (lpcB[0] newest) and is rewritten on return.
     * The work splits into the first ten outputs, a middle run, and the last ten outputs, so n
     * must be at least 20, which decodeFrame's clamp provides.
     */
    private void runLpcFilter(float vec[], float filtered[],
                               int lbOff, float lpcCoeffs[],
                               float lpcB[], int n) {
        float d;
        int i;

        // The memory is copied in reverse, so synthesisState[9] is the newest past output.
        for (i = 0; i < lpcOrder; i++)
            synthesisState[i] = lpcB[lpcOrder - 1 - i];

        for (i = lpcOrder; i < lpcOrder + lpcOrder; i++) {
            d = filtered[i - lpcOrder + lbOff] -
                lpcCoeffs[0] * synthesisState[i - 1] -
                lpcCoeffs[1] * synthesisState[i - 2] -
                lpcCoeffs[2] * synthesisState[i - 3] -
                lpcCoeffs[3] * synthesisState[i - 4] -
                lpcCoeffs[4] * synthesisState[i - 5] -
                lpcCoeffs[5] * synthesisState[i - 6] -
                lpcCoeffs[6] * synthesisState[i - 7] -
                lpcCoeffs[7] * synthesisState[i - 8] -
                lpcCoeffs[8] * synthesisState[i - 9] -
                lpcCoeffs[9] * synthesisState[i - 10];
            vec[i - lpcOrder] = d;
            synthesisState[i] = d;
        }

        // The middle outputs take their ten-sample history straight from vec.
        for (i = lpcOrder + lpcOrder; i < n; i++) {
            vec[i - lpcOrder] = filtered[i - lpcOrder + lbOff] -
                lpcCoeffs[0] * vec[i - lpcOrder - 1] -
                lpcCoeffs[1] * vec[i - lpcOrder - 2] -
                lpcCoeffs[2] * vec[i - lpcOrder - 3] -
                lpcCoeffs[3] * vec[i - lpcOrder - 4] -
                lpcCoeffs[4] * vec[i - lpcOrder - 5] -
                lpcCoeffs[5] * vec[i - lpcOrder - 6] -
                lpcCoeffs[6] * vec[i - lpcOrder - 7] -
                lpcCoeffs[7] * vec[i - lpcOrder - 8] -
                lpcCoeffs[8] * vec[i - lpcOrder - 9] -
                lpcCoeffs[9] * vec[i - lpcOrder - 10];
        }

        // The last ten outputs are also saved in reverse; i = n stores vec[n-10] in lpcB[9], and i
        // = n + 9 stores vec[n-1] in lpcB[0].
        for (i = n; i < n + lpcOrder; i++) {
            d = filtered[i - lpcOrder + lbOff] -
                lpcCoeffs[0] * vec[i - lpcOrder - 1] -
                lpcCoeffs[1] * vec[i - lpcOrder - 2] -
                lpcCoeffs[2] * vec[i - lpcOrder - 3] -
                lpcCoeffs[3] * vec[i - lpcOrder - 4] -
                lpcCoeffs[4] * vec[i - lpcOrder - 5] -
                lpcCoeffs[5] * vec[i - lpcOrder - 6] -
                lpcCoeffs[6] * vec[i - lpcOrder - 7] -
                lpcCoeffs[7] * vec[i - lpcOrder - 8] -
                lpcCoeffs[8] * vec[i - lpcOrder - 9] -
                lpcCoeffs[9] * vec[i - lpcOrder - 10];
            vec[i - lpcOrder] = d;
            lpcB[n + lpcOrder-1-i] = d;
        }
    }

    /**
     * Reads the pulse code as a mixed-radix number. The lowest base-25 digit selects the amplitude
     * from gainTable, and the next six base-21 digits are one pulse each for tracks 5 down to 0.
     * Example: pulses = 82 gives 82 / 25 = 3.28, so li = 7. The next digit is 3, placing
     * +gainTable[7] on track 5 at position 5 + 2*6 = 17. The remaining digits are 0, which places
     * no pulse.
     */
    private void placePulses(double pulses) {
        int i, li, ls, k;
        double s;
        float shapedBuf;
        s = pulses * 0.04;       // /= 25.
        // The fraction times 25, rounded, recovers pulses mod 25 (0..24).
        li = (int) ((s - floorValue(s)) * gainTableSize + 0.5);

        // six interleaved pulse tracks
        k = 6;
        // Cleared first, so tracks whose digit is 0 stay silent.
        for (i = 0; i < halfFrameSize; i++)
            pulseBuffer[i] = 0.f;
        shapedBuf = gainTable[li];

        for (i = k-1; i >= 0 ; i--) {
            // Dividing the integer part by 21 exposes the next base-21 digit as the fraction.
            s = floorValue(s) * 0.04761904761905;   // /= 21.

            ls = (int) ((s - floorValue(s)) * 21. + 0.5) - 1;
            // Digit 0 means no pulse. Digits 1..10 put +amplitude at i + (d-1)*6, and 11..20 put
            // -amplitude at i + (d-11)*6, so each of the six interleaved tracks has ten positions.
            if (ls >= 0) {
                if (ls < halfFrameSize / k) {
                    pulseBuffer[i + ls * k] = shapedBuf;
                } else {
                    pulseBuffer[i + (ls - halfFrameSize / k) * k] = -shapedBuf;
                }
            }
        }
    }

    /**
     * Floor through an int cast. Example: 3.7 gives 3, and -2.5 truncates to -2, then 1 is
     * subtracted to give -3. Whole values such as -2.0 return unchanged.
     */
    private double floorValue(double d) {
        if (d == (int) d)
            return d;
        return (d >= 0.) ? (int) d : (int) d - 1;
    }

    /**
     * Writes excitationHistory 241..300 with a three-tap prediction from walkLag samples earlier.
     * Example: walkLag 40 makes the first sample g0*h[202] + g1*h[201] + g2*h[200]. For lags of 60
     * or less, later reads reach samples this loop has already written, so the period repeats
     * across the segment.
     */
    private void extendExcitation(int walkLag, float []levelGains) {
        int i;
        int offset;
        float d1, current_quant, previous_quant, older_quant;

        offset = frameSize + 1;
        i = offset - walkLag;

        current_quant  = levelGains[0];
        previous_quant = levelGains[1];
        older_quant    = levelGains[2];
        for (int j = 0; j < halfFrameSize; j++) {
            d1 = current_quant * excitationHistory[i + 1] +
                previous_quant * excitationHistory[i + 0] +
                older_quant * excitationHistory[i + -1];
            excitationHistory[offset++] = d1;
            i++;
        }
    }

    /**
     * Each LSF is the previous one plus a step from its own codebook: codebook i occupies entries
     * 8i..8i+7 and the last occupies 72..75. Every table entry is positive, so the result strictly
     * increases. Example: all indices 0 give 0.01234609, then 0.01234609 + 0.00761234 =
     * 0.01995843.
     */
    private void dequantizeLsf(float curlsp[],
                              int temp2[])
    {
        int i;
        int tbPtr;

        curlsp[0] = lspQuantTable[temp2[0]];
        tbPtr = bitWidths[0];
        for (i = 1; i < lpcOrder; i++) {
            curlsp[i] = curlsp[i-1] + lspQuantTable[tbPtr + temp2[i]];
            tbPtr += bitWidths[i];
        }
    }

    /**
     * clsp = (1 - w) * plsp + w * lClsp. sel 0 weights the new vector by 0.4167 and the old by
     * 0.5833; sel 1 weights them by 0.9167 and 0.0833. The pairwise loop relies on lpcOrder being
     * even.
     */
    private void interpolateLsp(float clsp[], float plsp[],
                               float lClsp[], int sel) {
        for (int i = 0; i < lpcOrder; i+=2) {
            clsp[i]   = (1.f - interpWeights[sel]) * plsp[i]   + interpWeights[sel] * lClsp[i];
            clsp[i+1] = (1.f - interpWeights[sel]) * plsp[i+1] + interpWeights[sel] * lClsp[i+1];
        }
    }

    /**
     * Converts line spectral frequencies into LPC coefficients, first
     * repairing the frequencies if they are out of range.
     */
    private void computeLspPolynomial(float lpcCoeffs[],
                                float pbuffer[])
    {
        int i, j;
        boolean lspOk;
        // Five second-order sections per polynomial, one for each even-indexed LSF and one for
        // each odd-indexed LSF.
        final int lspHalf = lpcOrder >> 1;
        // Approximately 2π, turning frequencies given as a fraction of the sample rate (0..0.5)
        // into radians.
        double dhalf = 6.2832;
        float [] cosEven = new float[lspHalf];
        float [] cosOdd  = new float[lspHalf];
        float [] kkc   = new float[lspHalf+1];
        float [] kkm1c = new float[lspHalf+1];
        float [] kkm2c = new float[lspHalf+1];
        float [] kks   = new float[lspHalf+1];
        float [] kkm1s = new float[lspHalf+1];
        float [] kkm2s = new float[lspHalf+1];

        // Check for cases where lsps become corrupt.
        lspOk = true;
        // Repairs the caller's array in place. When decodeFrame passes currentLsp, the repaired
        // values persist into lastLsp.
        if ((pbuffer[0] <= 0.) || (pbuffer[lpcOrder-1] >= 0.5f)) {
            lspOk = false;
            if (pbuffer[0] <= 0.f)
                pbuffer[0] = 0.022f;
            if (pbuffer[lpcOrder-1] >= 0.5f)
                pbuffer[lpcOrder-1] = 0.499f;
        }
        if (!lspOk) {
            // Respaced evenly from the first value. Example: 0.022 and 0.499 give dd = 0.0477, so
            // pbuffer[9] becomes 0.022 + 9*0.0477 = 0.4513.
            float dd = (pbuffer[lpcOrder-1] - pbuffer[0]) / lpcOrder;
            for (i = 1; i < lpcOrder; i++)
                pbuffer[i] = pbuffer[i - 1] + dd;
        }

        // Clears the input and the two delay slots of every section, because each call rebuilds
        // the polynomials from scratch.
        for (i = 0; i <= lspHalf; i++) {
             kkc[i]   = kkm1c[i] = kkm2c[i] = 0.f;
             kks[i]   = kkm1s[i] = kkm2s[i] = 0.f;
        }

        for (i = 0; i < lspHalf; i++) {
             cosEven[i] = (float) Math.cos(dhalf * pbuffer[2 * i]);
             cosOdd[i]  = (float) Math.cos(dhalf * pbuffer[2 * i + 1]);
        }

        // prev and next make the sum chain's input 0.25, 0.25, then zeros, which is 0.25(1 +
        // z^-1). kks is set below to 0.25, -0.25, then zeros, which is 0.25(1 - z^-1).
        float prev = 0.f;
        float next = 0.25f;
        for (i = 0; i <= lpcOrder; i++) {
            if ((i != 0) && (i != 1))
                kkc[0] = next + prev;
            else
                kkc[0] = 0.25f;

            if (i == 0)
               kks[0] = 0.25f;
            else if (i == 1)
               kks[0] = -0.25f;
            else
               kks[0] = 0.f;

            prev = next;
            next = 0.f;

            // Section j applies 1 - 2cos(w)z^-1 + z^-2, keeping its own two delayed inputs in kkm1
            // and kkm2.
            for (j = 0; j < lspHalf; j++) {
                kkc[j+1] = kkc[j] - 2.f * cosEven[j] * kkm1c[j] + kkm2c[j];
                kks[j+1] = kks[j] - 2.f * cosOdd[j] * kkm1s[j] + kkm2s[j];
                kkm2c[j] = kkm1c[j];
                kkm1c[j] = kkc[j];
                kkm2s[j] = kkm1s[j];
                kkm1s[j] = kks[j];
            }

            // Coefficient i is 2 * (0.25P + 0.25Q), the average of the two polynomials. At i = 0
            // this equals 1 and is dropped, leaving lpcCoeffs[0..9].
            if (i != 0)
                lpcCoeffs[i-1] = 2.f * (kkc[lspHalf] + kks[lspHalf]);
        }
    }

    /**
     * Unpacks the ten LSF codebook indices (nine of 3 bits, one of 2 bits)
     * that start at bit 2 of the frame.
     */
    private void unpackIndices(int []temp1, int []temp2) {
        // Bits 0 and 1 are not read. The nine 3-bit indices cover bits 2..28 and the 2-bit index
        // covers 29..30.
        int pos = 2;
        int i;

        for (i = 0; i < codeWordCount; i++) {
            int temp3 = 0;

            // Most significant bit first. Example: bits 1, 0, 1 give index 5.
            for (int j = 0; j < gainDimension; j++)
                temp3 |= (temp1[j + pos] & 1) << (gainDimension - j-1);
            pos += gainDimension;
            temp2[i] = temp3;
        }
        int temp3 = 0;
        for (int j = 0; j < gainDimension-1; j++)
            temp3 |= (temp1[j + pos] & 1) << (gainDimension-1 - j-1);
        temp2[i] = temp3;
    }

    /**
     * Reads nBits entries, most significant first, using only the low bit of each. Example: seven
     * bits 0000101 give 5.
     */
    private int readBits(int []from, int start, int nBits) {
        int res = 0;

        for (int i = 0; i < nBits; i++) {
            res |= (from[i + start] & 1) <<  ((nBits-1 - i));
        }
        return res;
    }

    /**
     * 0 means the last call completed a 120-sample frame, 1 means the frame is partly filled, and
     * 2 means samples are waiting in outputBuffer for the next call.
     */
    public int getState() {
        return state;
    }

    /**
     * Decode one frame of CELP speech from the given encoded bytes.
     *
     * @param fromBytes   encoded input data (14 bytes per frame)
     * @param toPcm       output buffer (at least 120 shorts)
     * @param mode        synthesis mode (0 = LPC once per frame, 1 = interpolated LPC,
     *                    2 = adds pitch smoothing, 3 and above = adds postfilter)
     * @param ratio   resample ratio (1.0 = no change, >1.0 = slower, <1.0 = faster)
     * @return 14 when a new frame was read from fromBytes, otherwise 0
     */
    public int decodeFrame(byte []fromBytes, short []toPcm, int mode, double ratio) {
        // When state is 2 on entry, fromBytes is not read and 0 is returned; the saved parameters
        // finish the frame instead.
        int   i, segment;
        double levelCount;
        float levelGains[] = new float[gainDimension];
        float lspCoeffs[] = new float[lpcOrder];
        int   retVal = 0;

        final int fixedConversion = 8192;
        // The ratio is held as fixed point with 13 fractional bits. Example: 1.5 becomes 12288.
        int    ratioLong      = (int) (ratio * (double)fixedConversion);
        // Holds 112 bits, so fromBytes needs at least 14 bytes whenever a new frame is read.
        int[] fromBits         = new int[112];
        int[] temp2            = new int[lpcOrder];
        float[] clsp             = new float[lpcOrder];
        int[] temp1            = new int[subframesPerFrame];

        // Leftover samples sit at outputBuffer[subframeLength - outputCount ...]. outputCount
        // keeps their count, so later samples append after them.
        if (state == 2) {
            // Emit the samples left over from the previous call
            for (i = 0; i < outputCount; i++)
                toPcm[i] = (short) outputBuffer[subframeLength - outputCount + i];
            // Resumes at the segment that overflowed. Its excitation shift and lag update were
            // skipped by the early return and run now.
            segment = savedSubframe;
        } else {
            segment = 0;
        }

        // Mode 0 computes the LPC filter once per frame, so any ratio outside 0.9999..1.0001
        // switches to per-segment interpolation.
        if (mode == 0 && (ratio > 1.0001 || ratio < 0.9999)) {
            mode = 1;
        }

        /*
         * Unpack the input parameters from a stream of characters into a
         * more palatable form.
         */
        if (state != 2) {
            // Bit i is taken most significant first from byte i/8. The & 1 after the shift drops
            // any sign-extended bits.
            for (i = 0; i < fromBits.length; i++)
                fromBits[i] = (fromBytes[i >> 3] >> (7 - (i & 7)) & 1);

            // Set only when a new frame is read, so a resumed call returns 0.
            retVal = sideInfoBits;

            unpackIndices(fromBits, temp2);

            // Layout: 31..37 lag code, 38..42 tap index for segment 0, 43..72 its pulse code, 73
            // pulse-code top bit, 74..75 lag change, 76..80 tap index for segment 1, 81..111 its
            // pulse code.
            temp1[0] = readBits(fromBits, 31, 7);
            codebookIndex[0] = readBits(fromBits, 38, 5);
            pitchLagCodes[0][0] = readBits(fromBits, 43, 15);
            pitchLagCodes[0][1] = readBits(fromBits, 58, 15);
            pitchLagCodes[0][2] = readBits(fromBits, 73, 1);
            temp1[1] = readBits(fromBits, 74, 2);
            lagDelta = temp1[1];
            codebookIndex[1] = readBits(fromBits, 76, 5);
            pitchLagCodes[1][0] = readBits(fromBits, 81, 15);
            pitchLagCodes[1][1] = readBits(fromBits, 96, 15);
            pitchLagCodes[1][2] = readBits(fromBits, 111, 1);

            // gainHistory restarts each frame; each segment adds its halved taps to it.
            for (i = 0; i < gainDimension; i++) {
                gainHistory[i] = 0.f;
            }

            // Assemble LSF indices into LSF's
            dequantizeLsf(currentLsp, temp2);

            // Clamp the pitch lag
            adaptiveLag = temp1[0] + minLag;
            // The 7-bit code plus 15 spans 15..142, capped here at 120.
            if (adaptiveLag > maxLag)
                adaptiveLag = maxLag;
            currentLag = adaptiveLag;

            // In mode 0 this one computation serves both segments; computeLspPolynomial may repair
            // currentLsp in place.
            if (mode == 0) {
                // Convert LSP's into polynomial form
                computeLspPolynomial(lspCoeffs, currentLsp);
            }
        }

        /*
         * Synthesize each subframe in turn; stop early and keep the rest
         * in outputBuffer once the output frame is full.
         */
        while (segment < subframesPerFrame) {
            if (state != 2) {
                // Pick the pitch taps from the short- or long-lag codebook
                if (adaptiveLag < halfFrameSize) {
                    for (i = 0; i < gainDimension; i++)
                        levelGains[i] = shortGainCodebook[codebookIndex[segment] * codeWordCount + i] * 0.5f;
                } else {
                    for (i = 0; i < gainDimension; i++)
                        levelGains[i] = longGainCodebook[codebookIndex[segment] * codeWordCount + i] * 0.5f;
                }

                // Accumulate the halved pitch taps
                for (i = 0; i < gainDimension; i++)
                    gainHistory[i] += levelGains[i] * 0.5f;

                // Extend excitationHistory buffer to incorporate new parcel of
                // synthesized excitation
                extendExcitation(adaptiveLag, levelGains);

                // The 1-bit part lands at bit 30. The largest code, 25 * 21^6 - 1 = 2144153024,
                // still fits in a positive int.
                int segParam = (pitchLagCodes[segment][2] << 30) + (pitchLagCodes[segment][1] << 15) +
                               pitchLagCodes[segment][0];

                // Pulse generation
                placePulses(segParam);

                // subframeBuffer keeps the unsmoothed excitation. The shift below stores that copy
                // in the history, so predictLongTerm's smoothing only affects this segment's
                // synthesis.
                for (i = 0; i < halfFrameSize; i++) {
                    excitationHistory[frameSize + 1 + i] += pulseBuffer[i];
                    subframeBuffer[i] = excitationHistory[frameSize + 1 + i];
                }

                // Modes 0 and 1 skip smoothing; modes 2 and above mix in earlier periods.
                if (mode <= 1) {
                    for (i = 0; i < halfFrameSize; i++)
                        pulseBuffer[i] = excitationHistory[frameSize + 1 + i];
                } else {
                    predictLongTerm(pulseBuffer, excitationHistory, adaptiveLag);
                }

                // Synthesis reads from excitationHistory, so the chosen excitation is written back
                // to 241..300.
                for (i = 0; i < halfFrameSize; i++)
                    excitationHistory[frameSize + 1 + i] = pulseBuffer[i];

                // Generate levelCount value for this segment
                levelCount = 0.;
                // Evaluates to |g2|/3 + |g1|/9 + |g0|/27. Example: three taps of 0.3 give 0.1444.
                for (i = 0; i < gainDimension; i++)
                    levelCount = (levelCount + Math.abs(levelGains[i])) / gainDimension;

                // Advance the read position and compute the resampled
                // subframe length

                pitchLag += (subframeLength - halfFrameSize);
                // pitchLag has just moved past the previous segment's samples minus the 60-sample
                // history shift. The new length is round(60 * ratio) with its low bit cleared.
                // Example: ratio 1.0 gives 60, 1.5 gives 90, and 0.5 gives 30.
                subframeLength = ((halfFrameSize * ratioLong +
                    (fixedConversion >> 1)) >> 13) & 0xfe;
                // The lower bound of 20 satisfies runLpcFilter's split into ten-sample ends. The
                // upper bound of 120 fits outputBuffer and synthesisState.
                if (subframeLength > frameLength)
                    subframeLength = frameLength;
                else if (subframeLength < 2 * lpcOrder)
                    subframeLength = 2 * lpcOrder;

                // Slower playback backs off in whole pitch periods until the window ends before
                // index 301. Example: pitchLag 241, length 90 and lag 40 give 241, then 201,
                // reading 201..290.
                if (ratioLong > 1 * fixedConversion) {
                    while (pitchLag + subframeLength >= 301)
                        pitchLag -= adaptiveLag;
                } else {
                    // Otherwise pitchLag moves forward a whole period while one more period still
                    // fits, and any negative position is pushed forward. The energyAverage test is
                    // true exactly when energyAverage is positive. At ratio 1, 241 + lag + 60
                    // exceeds 301, so the position stays at 241.
                    while (pitchLag < 0 || (pitchLag + adaptiveLag + subframeLength <= 301 &&
                            energyAverage > 0.6 * energyAverage))
                        pitchLag += adaptiveLag;
                }

                // Number of subframes the read position lags behind, and the
                // running average of the pitch tap magnitude
                int delta = (int) ((frameSize + 1 - pitchLag) / (float) halfFrameSize);
                // A moving average that weights the new segment by 0.2.
                energyAverage = energyAverage * 0.8f + (float) (0.2 * levelCount);

                // delta counts whole segments the read position lags behind 241. The int cast
                // truncates toward zero, so a position up to 59 past 241 also gives 0.
                if (delta > subframesPerFrame)
                    delta = subframesPerFrame;

                // A segment still inside the previous frame interpolates previousLsp to lastLsp.
                // Example: delta 1 at segment 0 uses weight index 1; delta 0 uses lastLsp to
                // currentLsp with weight index equal to segment. Every branch yields an index of 0
                // or 1.
                if (segment < delta)
                    interpolateLsp(clsp, previousLsp, lastLsp, subframesPerFrame - delta + segment);  // last time's
                else
                    interpolateLsp(clsp, lastLsp, currentLsp, segment - delta);  // this time's

                // Calculate LPC coefficients for this segment
                if (mode != 0)
                    computeLspPolynomial(lspCoeffs, clsp);

                // Convolve the padded synthesized excitation with the LPC
                // filter.
                runLpcFilter(outputBuffer,      // Output array
                    excitationHistory, // Input array
                    pitchLag,              // Input array offset
                    lspCoeffs,         // LPC coefficients
                    synthesisCoeffs,         // LPC memory
                    subframeLength);         // Length of conv.

                // Gain or postfilter
                if (mode <= 2) {
                    // Without the postfilter, a fixed gain of 2 is applied.
                    for (i = 0; i < subframeLength; i++)
                        outputBuffer[i] *= 2.f;

                } else {
                    // Mode 3 and above replaces the fixed gain with synthesizeSubframe's
                    // gain-matched postfilter.
                    synthesizeSubframe(outputBuffer, lspCoeffs,
                                         outputBuffer, blendWeight,
                                         threeQuarterWeight, quarterWeight,
                                         subframeLength);
                }

                // Clipped to the 16-bit range before the casts below.
                for (i = 0; i < subframeLength; i++)
                    if (outputBuffer[i] > 32767.f)
                        outputBuffer[i] = 32767.f;
                    else if (outputBuffer[i] < -32768.f)
                        outputBuffer[i] = -32768.f;
                // Example: outputCount 100 and subframeLength 60 emit 20 samples, leave 40 in
                // outputBuffer, and return with state 2. The LSP transfers at the end are deferred
                // to the resuming call.
                if (outputCount + subframeLength  > frameLength) {
                    int r3 = (frameLength-outputCount);
                    for (i = 0; i < r3; i++)
                        toPcm[outputCount++] = (short) outputBuffer[i];
                    outputCount = subframeLength - r3;
                    savedSubframe = segment;
                    state = 2;
                    return retVal;
                }

                // The whole segment fits, so it is appended at outputCount.
                for (i = 0; i < subframeLength; i++)
                    toPcm[outputCount++] = (short) outputBuffer[i];
            } else {
                // Reached only on the resumed segment; its samples were emitted before the loop.
                state = 0;
            }

            // Shift the excitation history and update the pitch lag
            for (i = 0; i < frameSize + 1 - halfFrameSize; i++) {
                // Moves history 60..240 down to 0..180. The unsmoothed excitation then fills
                // 181..240, and 241..300 are rebuilt by extendExcitation for the next segment.
                excitationHistory[i] = excitationHistory[i + halfFrameSize];
            }
            for (i = 0; i < halfFrameSize; i++)
                excitationHistory[i + frameSize + 1 - halfFrameSize] = subframeBuffer[i];

            // Codes 0..3 change the lag by -2..+1; the result is capped at 120.
            adaptiveLag +=  lagDelta-2;

            if (adaptiveLag > maxLag )
                adaptiveLag = maxLag;

            segment++;
        }

        // Transfer parameters from past iteration
        for (i = 0; i < lpcOrder; i++)
            previousLsp[i] = lastLsp[i];

        // Record whether the output frame is complete
        if (outputCount != frameLength) {
           // The frame is incomplete, so the next call continues in toPcm at outputCount.
           state = 1;
        } else {
           // A full 120-sample frame: the next call starts at toPcm[0].
           state = 0;
           outputCount = 0;
        }

        // Transfer parameters from present iteration
        for (i = 0; i < lpcOrder; i++)
            lastLsp[i] = currentLsp[i];

        // 14 if this call read fromBytes, otherwise 0.
        return retVal;
    }

    /**
     * Drops the references to the decoder's buffers.
     */
    public void releaseBuffers() {
        // decodeFrame dereferences these arrays, so calling it afterwards throws
        // NullPointerException. lastLsp, synthesisCoeffs and lpcMemory keep their references.
        midpointTable = null;
        baseLsp = null;
        lpcBuffer = null;
        gainHistory = null;
        excitationHistory = null;
        smoothingCoeffs= null;
        weightingCoeffs = null;
        pitchLagCodes = null;
        codebookIndex = null;
        currentLsp = null;
        pulseBuffer = null;
        outputBuffer = null;
        synthesisState = null;
        previousLsp = null;
        subframeBuffer = null;
    }

    /**
     * Sets the starting state so the first frame has a complete history to interpolate and filter
     * from. The filter memories, the excitation history and previousLsp all start at zero.
     */
    public SpeechDecoder() {
        final float firstLsp = 0.048f;

        // Each midpoint is the mean of two neighbouring levels. Example: (1.4219085 + 2.021824) /
        // 2 = 1.72186625.
        midpointTable = new float[gainTable.length - 1];
        baseLsp = new float[lpcOrder];
        lastLsp = new float[lpcOrder];
        lpcBuffer = new float[160];
        gainHistory = new float[gainDimension];
        synthesisCoeffs = new float[lpcOrder];
        excitationHistory = new float[frameSize + halfFrameSize + 1];
        smoothingCoeffs = new float[2];
        weightingCoeffs = new float[lpcOrder];
        lpcMemory = new float[lpcOrder];
        pitchLagCodes = new int[subframesPerFrame][gainDimension];
        codebookIndex = new int[subframesPerFrame];
        currentLsp = new float[lpcOrder];
        pulseBuffer = new float[halfFrameSize];
        outputBuffer = new float[frameLength];
        synthesisState = new float[frameLength + lpcOrder];

        int i;
        for (i = 0; i < midpointTable.length; i++)
            midpointTable[i] = (gainTable[i+1] + gainTable[i]) / 2.f;

        // An evenly spaced ramp 0.048, 0.096, ..., 0.48. The first frame interpolates from it.
        baseLsp[0] = lastLsp[0] = firstLsp;
        for (i = 1; i < lpcOrder; i++) {
            baseLsp[i] = baseLsp[i - 1] + firstLsp;
            lastLsp[i] = lastLsp[i - 1] + firstLsp;
        }

        gainScale = 1.f;

        // Overwritten by the decoded lag before the first segment is synthesized.
        currentLag   = 1;
        adaptiveLag   = 1;
        previousLsp = new float[lpcOrder];
        subframeBuffer = new float[halfFrameSize];

        energyAverage = 0.f;
        // 241 is the start of the current segment. With subframeLength at 60, the first segment's
        // advance adds 0.
        pitchLag = frameSize + 1;
        subframeLength = halfFrameSize;
        outputCount = 0;
        state = 0;
    }
}

/*
 * Copies the audio of a video file into a new MPEG-4 file without re-encoding. MediaExtractor
 * reads compressed samples and MediaMuxer writes them unchanged. The single static method returns
 * 0 on success, and -1 when the input file is missing, no audio track is found, or any step
 * throws.
 */
package com.lorbefen.android.utils;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.lorbefen.android.cache.file.FileUtils;

import java.nio.ByteBuffer;

public class AudioExtractor {
    /**
     * 从视频中提取音频文件
     *
     * @param videoPath 输入的视频文件路径
     * @param audioPath 输出的音频文件路径
     * @return 0 ：提取成功，-1：提取失败
     */
    @SuppressLint("WrongConstant")
    public static int audioExtractFromVideo(String videoPath, String audioPath) {

        // Checked before the extractor is created, so a missing input returns -1 without touching
        // audioPath.
        if (!FileUtils.exists(videoPath)) {
            LogUtil.e("AudioExtractorUtil", "video is not exist!");
            return -1;
        }
        MediaExtractor audioExtractor = new MediaExtractor();
        try {
            //设置视频文件
            audioExtractor.setDataSource(videoPath);
            /**
             * MediaMuxer类，用于生成一个混合了音视频的文件
             * 参数format:混合后生成的文件格式。
             * MUXER_OUTPUT_MPEG_4为默认格式。
             */
            MediaMuxer mediaMuxer = new MediaMuxer(audioPath,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // -1 means no audio track has been added; the check after the loop depends on it.
            int audioIndex = -1;

            MediaFormat audioFormat = null;
            MediaFormat selectedFormat = null;
            //获取音频文件格式信息
            for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
                //获得每一个轨道的格式信息，如持续时间，比特率，采样率，通道计数等。
                audioFormat = audioExtractor.getTrackFormat(i);
                //判断这个轨道是音频轨道还是视频轨道。 audio 轨道 video轨道
                if (audioFormat.getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                    //添加轨道，并返回轨道索引值 audioIndex。
                    audioIndex = mediaMuxer.addTrack(audioFormat);
                    // The loop does not stop at the first match. With several audio tracks, each
                    // one is added and selected, and the last one's format and muxer index are
                    // kept.
                    selectedFormat = audioFormat;
                    //用于给 Extractor 设置要选择的波道索引（index）。选择特定的音道或者视频道之后，
                    // 后续操作只会考虑选择的音道或视频道。返回选择 index 的轨道数据,这里就是指音频轨道。
                    audioExtractor.selectTrack(i);
                }
            }
            //如果没有获取到音频轨道信息
            if (audioIndex == -1) {
                return -1;
            }

            //创建一个缓冲区
            ByteBuffer byteBuffer = ByteBuffer.allocate(selectedFormat.getInteger(MediaFormat
                    .KEY_MAX_INPUT_SIZE));
            // A single buffer and BufferInfo are reused for every sample. The buffer is sized by
            // the format's KEY_MAX_INPUT_SIZE, and getInteger throws if that key is absent, which
            // the catch turns into -1.
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            //开始混合
            mediaMuxer.start();
            // Each pass handles one sample: read it into the buffer at offset 0, copy its time and
            // flags, write it, then advance. A negative size from readSampleData after the last
            // sample ends the loop.
            while (true) {
                //先理解Extractor的工作方式：
                //Extractor在初始状态设置文件后（setDateSource）是指向0位置（任意轨道）；
                //找到音轨或视轨后（getSampleTrackIndex）后，此时的文件指向由最初的0位置变成了第一个音轨或视轨的位置（任意第一个）；
                //开启音轨或视轨（seltectTrack）后，随着读取过程，Extractor文件指向会自动的一帧一帧移动（自动读取）；
                //因为当前是读取音频，所以每移动一帧就读取该帧范围的音轨数据。
                bufferInfo.offset = 0;
                //通过Extractor读取此刻这一帧范围内的音轨数据，写入buffer中，并且将size写入info中。
                // size在下面主要起到了两个作用，一是如果为负值，则代表文件读取完毕，
                // 二是写入buffer中待用的数据长度（单位？），所以此处应该取负值，
                // 作为跳出while的标记。
                bufferInfo.size = audioExtractor.readSampleData(byteBuffer, 0);
                if (bufferInfo.size < 0) {
                    audioExtractor.unselectTrack(audioIndex);
                    break;
                } else {
                    //通过Extractor获取了当前帧的一些信息，即在文件中的位置。
                    bufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
                    // Extractor sample flags are passed straight through as MediaCodec buffer
                    // flags; the WrongConstant suppression on the method covers this assignment.
                    bufferInfo.flags = audioExtractor.getSampleFlags();
                    //混合器将这些信息写去生成最终的混合文件
                    //writeSampleData()方法，传入的第二个参数buffer，混合器会将buffer中的数据解读写入混合文件
                    //audioIndex 指定写入的轨道号
                    mediaMuxer.writeSampleData(audioIndex, byteBuffer, bufferInfo);
                    //Extractor移动下去寻找下一帧
                    audioExtractor.advance();
                }
            }
            //循环结束后代表混合完毕
            //停止混合
            mediaMuxer.stop();
            //释放
            mediaMuxer.release();
            audioExtractor.release();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            audioExtractor.release();
        }
        // Reached only after an exception has been caught and its stack trace printed; every other
        // path returns earlier.
        return -1;
    }
}

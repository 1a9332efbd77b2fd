// Stand-in for VoiceWaveView (me.xfans.lib.voicewaveview, served only by JitPack, not reached here): how the bars move.
package me.xfans.lib.voicewaveview;

public enum WaveMode { UP_DOWN, LEFT_RIGHT }

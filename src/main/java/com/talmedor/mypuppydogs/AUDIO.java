/*
 * Names the three playback commands handed to the picture source's audioPlayBack: pause, stop and
 * play.
 */
package com.talmedor.mypuppydogs;

enum AUDIO 
{
	PAUSE,STOP,PLAY;
}

/*
 * Stand-in for libwpd_v40interface-jni.so, the wall pad's board I/O library (hardware, can't be
 * had): the natives of kr.co.evnoto.v40ioctl.V40IOInterface, see wpd_v40interface_natives.h.
 */
#define WPD(m) Java_kr_co_evnoto_v40ioctl_V40IOInterface_##m
#include "wpd_v40interface_natives.h"

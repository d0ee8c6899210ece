/*
 * Stand-in for libwpd_v40interface2-jni.so, the board I/O library of the newer boards (hardware,
 * can't be had): the natives of kr.co.evnoto.v40ioctl.V40IOInterface2, see wpd_v40interface_natives.h.
 */
#define WPD(m) Java_kr_co_evnoto_v40ioctl_V40IOInterface2_##m
#include "wpd_v40interface_natives.h"

/*
 * Stand-in for libjniSWCodec.so, the software H.264 decoder loaded next to jniV40if2_ccd_1020b-i
 * (can't be had): the SW* natives of kr.co.evnoto.V40IFCCD.V40IFCCD, see v40ifccd_natives.h.
 */
#define V40IFCCD_SW
#include "v40ifccd_natives.h"

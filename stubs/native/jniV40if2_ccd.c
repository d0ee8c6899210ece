/*
 * Stand-in for libjniV40if2_ccd.so, the wall pad's camera / H.264 codec library (hardware, can't be had):
 * the camera and hardware decoder natives of kr.co.evnoto.V40IFCCD.V40IFCCD, see v40ifccd_natives.h.
 */
#define V40IFCCD_HW
#include "v40ifccd_natives.h"

package nian.so.game

// 1,翻宠
const val GAME_ID_FLIP_PET = 1

package nian.so.todolist

const val TodoItemEditActionUpdate = 1
const val TodoItemEditActionAddImage = 2
const val TodoItemEditActionDelete = 3
const val TodoItemEditActionSortUpdate = 4

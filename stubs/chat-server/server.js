// Stand-in for the business's chat server: prints each event with its payload and answers each
// user_message with an echo on the event named after the sender's id.
const http = require('http').createServer();
const io = require('socket.io')(http);

io.on('connection', (socket) => {
  socket.onAny((event, payload) => {
    console.log(event, JSON.stringify(payload));
    if (event === 'user_message') socket.emit(String(payload.id), 'echo: ' + payload.message);
  });
});
http.listen(process.env.PORT, '127.0.0.1', () => console.log('listening', http.address().port));

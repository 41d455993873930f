package unnamed;

/**
 * Base for a seated player that runs as its own thread. Subclasses supply resetResult and
 * onCommand. seat is the player's id in GameRes.players, and slot is a position in
 * GameRes.room.slotFree.
 */
public abstract class GamePlayer extends Thread {
    public boolean local;
    public boolean host;
    private boolean joined;
    public boolean ready;
    public int seat;
    public int slot;
    public DeviceRecord info;
    public BluetoothConnector connection;
    public boolean playing;
    public boolean won;
    public int points;

    public GamePlayer(boolean local) {
        this.local = local;
        this.info = new DeviceRecord();
    }

    public final void clearState() {
        this.ready = false;
        this.joined = false;
    }

    public abstract void resetResult();

    /**
     * In single-player mode no Bluetooth connector is opened here, so connection keeps whatever
     * value it already had.
     */
    public final void startHost() {
        this.host = true;
        this.playing = false;
        if (!GameRes.singlePlayer) {
            try {
                this.connection = new BluetoothConnector(this.info.name, "blackWhiteGame", true);
                this.connection.setListener(this);
                this.connection.connect();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    public final void startClient() {
        this.host = false;
        this.playing = false;

        try {
            this.connection = new BluetoothConnector(this.info.name, "blackWhiteGame", false);
            this.connection.setListener(this);
            this.connection.connect();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * disconnect only closes the connector of a local player. For a non-local one, startClient
     * simply replaces the reference.
     */
    public final void reconnect() {
        this.disconnect();
        this.startClient();
    }

    public final void flushConnection() {
        if (this.connection != null) {
            this.connection.reopen();
        }
    }

    /**
     * Only local players own a connector. Non-local players keep both their connection and their
     * ready/joined flags.
     */
    public final void disconnect() {
        if (this.local) {
            if (this.connection != null) {
                this.connection.close();
                this.connection = null;
            }

            this.clearState();
        }
    }

    /**
     * A local player needs a non-null connection here. The other branch seats this player itself:
     * it takes an id and the first free slot, counts it in playerCount and readyCount, and adds it
     * to GameRes.players.
     */
    public final void takeSeat(int roomIndex) {
        if (this.local) {
            this.connection.joinRoom(roomIndex);
        } else {
            // The name is a fixed literal.
            this.info.name = "\u7535\u8111";
            this.seat = GameRes.room.nextId();
            this.slot = GameRes.room.firstFreeSlot();
            this.ready = true;
            this.host = false;
            this.local = false;
            this.joined = true;
            ++GameRes.room.playerCount;
            ++GameRes.room.readyCount;
            GameRes.room.slotFree[this.slot] = false;
            GameRes.players.add(this);
        }

    }

    /**
     * Routing: a local client sends on its own connector. A local host offline does the same. A
     * local host in single-player mode hands the message to non-local players directly and sends it
     * on the wire at most once. A non-local sender delivers to non-local players and local hosts,
     * and forwards at most once through GameRes.localPlayer.connection.
     */
    public final void broadcast(String message) {
        int forwarded;
        if (this.local) {
            if (!this.host) {
                if (this.connection != null) {
                    this.connection.enqueueMessage(message);
                }
            } else if (GameRes.singlePlayer) {
                forwarded = 0;
                GamePlayer player = null;

                for (int i = 0; i < GameRes.players.size; ++i) {
                    player = GameRes.players.get(i);
                    if (this != player) {
                        if (!player.local) {
                            player.handleMessage(message, false);
                        } else if (forwarded == 0) {
                            forwarded = 1;
                            if (this.connection != null) {
                                this.connection.enqueueMessage(message);
                            }
                        }
                    }
                }
            } else if (this.connection != null) {
                this.connection.enqueueMessage(message);
            }
        } else {
            forwarded = 0;
            GamePlayer player = null;

            for (int i = 0; i < GameRes.players.size; ++i) {
                player = GameRes.players.get(i);
                if (this != player) {
                    if (!player.local) {
                        player.handleMessage(message, false);
                    } else if (player.host) {
                        player.handleMessage(message, false);
                    } else if (forwarded == 0) {
                        forwarded = 1;
                        if (GameRes.localPlayer.connection != null) {
                            GameRes.localPlayer.connection.enqueueMessage(message);
                        }
                    }
                }
            }
        }

    }

    /**
     * Layout is "<info>:<ready 1 or ->:<seat>:<slot>:<host 1/0>:<local 1/0>". restoreState reads
     * info.toString() back as four ':' fields, so the two must stay in step.
     */
    public final String describe() {
        StringBuffer buffer = new StringBuffer(100);

        buffer.append(this.info.toString()).append(":");
        if (this.ready) {
            buffer.append("1");
        } else {
            buffer.append("-");
        }

        buffer.append(":").append(this.seat).append(":").append(this.slot).append(":");
        if (this.host) {
            buffer.append("1").append(":");
        } else {
            buffer.append("0").append(":");
        }

        if (this.local) {
            buffer.append("1");
        } else {
            buffer.append("0");
        }

        return buffer.toString();
    }

    /**
     * A null split leaves the player unchanged. Fewer than nine fields throws
     * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException. Any
     * ready value other than "1", including "-", reads as false.
     */
    private void restoreState(String state) {
        String[] parts;
        if ((parts = GraphicsUtil.split(state, ':')) != null) {
            this.info.name = parts[0];
            this.info.wins = Integer.parseInt(parts[1]);
            this.info.losses = Integer.parseInt(parts[2]);
            this.info.score = Integer.parseInt(parts[3]);
            if (parts[4].equals("1")) {
                this.ready = true;
            } else {
                this.ready = false;
            }

            this.seat = Integer.parseInt(parts[5]);
            this.slot = Integer.parseInt(parts[6]);
            markSlotTaken(this.slot);
            if (parts[7].equals("1")) {
                this.host = true;
            } else {
                this.host = false;
            }

            if (parts[8].equals("1")) {
                this.local = true;
            } else {
                this.local = false;
            }
        }
    }

    /**
     * Payload of command 4 is "<nextId>:<playerCount>:<freeSlot>" followed by "?<describe()>" for
     * each existing player. This player takes nextId as its seat and counts itself in playerCount.
     * Example: header "3:2:1" gives seat 3, room.nextId 4, playerCount 3 and slot 1.
     */
    private void restoreBoard(String state) {
        String[] entries = GraphicsUtil.split(state, '?');
        String[] header = GraphicsUtil.split(entries[0], ':');
        this.seat = Integer.parseInt(header[0]);
        GameRes.room.nextId = this.seat + 1;
        GameRes.room.playerCount = Integer.parseInt(header[1]) + 1;
        this.slot = Integer.parseInt(header[2]);
        markSlotTaken(this.slot);

        for (int i = 1; i < entries.length; ++i) {
            GamePlayer player;
            (player = new CommandScreen(true)).restoreState(entries[i]);
            GameRes.players.add(player);
            markSlotTaken(player.slot);
        }

        // Self is added after every restored player.
        GameRes.players.add(this);
    }

    /**
     * Slots outside the array are ignored instead of throwing.
     */
    private static void markSlotTaken(int slot) {
        if (slot >= 0 && slot < GameRes.room.slotFree.length) {
            GameRes.room.slotFree[slot] = false;
        }
    }

    /**
     * Sends only on a change. The receiver adjusts room.readyCount by one for every "6" message, so
     * a repeated message would skew it. "1" means ready and "2" means not ready.
     */
    public final void setReady(boolean ready) {
        if (this.ready != ready) {
            this.ready = ready;
            StringBuffer buffer = new StringBuffer();
            buffer.append(6).append(":").append(this.seat).append(":");
            if (this.ready) {
                buffer.append("1");
            } else {
                buffer.append("2");
            }

            this.broadcast(buffer.toString());
        }
    }

    /**
     * Every player's resetResult runs only on the instance whose seat matches GameRes.localPlayer.
     * The host then sends "8" so the others run startGame too.
     */
    public void startGame() {
        this.playing = true;
        int i;
        GamePlayer player;
        if (GameRes.localPlayer.seat == this.seat) {
            for (i = 0; i < GameRes.players.size; ++i) {
                player = GameRes.players.get(i);
                player.resetResult();
            }
        }

        if (this.host) {
            this.broadcast("8");
        }

    }

    /**
     * The peer handles "9" by calling quit(false), so the notice is never echoed back.
     */
    public final void quit(boolean notify) {
        this.playing = false;
        (new RoomScreen(this.host, false)).show();
        if (notify && !GameRes.singlePlayer) {
            this.broadcast("9:" + this.seat);
        }

    }

    /**
     * Messages are dropped while ColorUtil reports suspended. A single-player host relays a message
     * to non-local players only when relay is true. The relayed calls pass false, which stops
     * further relaying.
     */
    public final void handleMessage(String message, boolean relay) {
        GamePlayer player = null;
        if (!ColorUtil.isSuspended()) {
            if (GameRes.singlePlayer && this.host && relay) {
                for (int i = 0; i < GameRes.players.size; ++i) {
                    player = GameRes.players.get(i);
                    if (!player.local) {
                        player.handleMessage(message, false);
                    }
                }
            }

            // Message format: "<command>[:<payload>]"
            int command;
            String payload;
            // Only the first colon splits, so the payload may hold more colons. A non-numeric
            // command throws NumberFormatException.
            if ((command = message.indexOf(':')) >= 0) {
                payload = message.substring(command + 1);
                message = message.substring(0, command);
                command = Integer.parseInt(message);
            } else {
                command = Integer.parseInt(message);
                payload = null;
            }

            GamePlayer other;
            int i;
            StringBuffer reply;
            switch (command) {
                // Host answers a join request with "2" when playerCount has reached slotCount, "3"
                // when playing, and otherwise "4" plus the room state.
                case 1:
                    if (this.host) {
                        if (GameRes.room.playerCount >= GameRes.room.slotCount) {
                            this.broadcast("2");
                        } else if (this.playing) {
                            this.broadcast("3");
                        } else {
                            reply = new StringBuffer().append("4:");
                            StringBuffer roomState = new StringBuffer(100);
                            roomState.append(GameRes.room.nextId).append(":").append(GameRes.room.playerCount).append(":").append(GameRes.room.firstFreeSlot());

                            for (i = 0; i < GameRes.players.size; ++i) {
                                other = GameRes.players.get(i);
                                roomState.append("?").append(other.describe());
                            }

                            reply.append(roomState.toString());
                            this.broadcast(reply.toString());
                            // Runs after the reply is built, so the reply carries the nextId from
                            // before this call.
                            GameRes.room.nextId();
                        }
                    }
                    break;
                case 2:
                    // joined is set once the room is joined, so later "2", "3" or "4" replies no
                    // longer act on this player.
                    if (!this.host && !this.joined) {
                        Screen screen;
                        if ((screen = GameCanvas.getInstance().currentScreen) != null && screen instanceof RoomListScreen) {
                            RoomListScreen roomList = (RoomListScreen) screen;
                            GameRes.localPlayer.flushConnection();
                            ConfirmDialog.show(roomList).setMessage("房间已满！重新搜索？");
                        }
                    }
                    break;
                case 3:
                    if (!this.host && !this.joined) {
                        Screen screen;
                        if ((screen = GameCanvas.getInstance().currentScreen) != null && screen instanceof RoomListScreen) {
                            RoomListScreen roomList = (RoomListScreen) screen;
                            GameRes.localPlayer.flushConnection();
                            ConfirmDialog.show(roomList).setMessage("游戏开始了！重新搜索？");
                        }
                    }
                    break;
                case 4:
                    if (!this.host && !this.joined) {
                        // A malformed payload throws here, before joined is set.
                        this.restoreBoard(payload);
                        this.broadcast("5:" + this.describe());
                        this.joined = true;
                        (new RoomScreen(false, true)).show();
                    }
                    break;
                case 5:
                    // Only local players record the newcomer and count it in playerCount.
                    if (this.local) {
                        ++GameRes.room.playerCount;
                        GamePlayer newcomer = new CommandScreen(true);
                        newcomer.restoreState(payload);
                        GameRes.players.add(newcomer);
                    }
                    break;
                case 6:
                    SlotPool pool = GameRes.room;
                    String[] parts;
                    int targetSeat = Integer.parseInt((parts = GraphicsUtil.split(payload, ':'))[0]);
                    boolean readyFlag = false;
                    if (parts[1].equals("1")) {
                        readyFlag = true;
                        // readyCount changes even when no player with targetSeat is found.
                        ++pool.readyCount;
                    } else {
                        --pool.readyCount;
                    }

                    GamePlayer target = null;
                    for (i = 0; i < GameRes.players.size; ++i) {
                        other = GameRes.players.get(i);
                        if (other.seat == targetSeat) {
                            target = other;
                            break;
                        }
                    }

                    if (target != null) {
                        target.ready = readyFlag;
                    }
                    break;
                case 7:
                    (new HomeScreen(1)).show();
                    (new Thread(new DelayedRefreshTask(this))).start();
                    break;
                case 8:
                    this.startGame();
                    break;
                case 9:
                    this.quit(false);
                    break;
                // Unknown commands go to the subclass together with the raw payload, which may be
                // null.
                default:
                    this.onCommand(command, payload);
            }
        }

    }

    public abstract void onCommand(int command, String payload);
}

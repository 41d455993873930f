/*
 * Runs a 12 by 12 five-in-a-row game between the local player and either a computer opponent or a
 * networked peer, drawing the board and taking key or touch input. Local moves come in through
 * handleKey or onPointerPress and go to placeMove, which writes the board, tests for five in a row
 * with hasFive, flips the turn and can broadcast the move index. Opponent moves come in through
 * chooseMove. In single-player mode it picks a cell with a staged search built on scoreCell: a
 * computer move, then the human reply, then a computer follow-up. startGame must run before play:
 * it clears the board, assigns piece values, resets the flags and starts a thread whose run loop
 * repaints until a win or a full board is recorded. The board, cursor and turn flags are shared by
 * that thread, the input handlers and the search.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Extends BackScreen for painting and input dispatch, and is its own Runnable for the repaint loop
 * started by startGame.
 */
public final class GomokuGame extends BackScreen implements Runnable {

    /**
     * Every loop bound and the move index y * boardSize + x depend on this value; the search
     * arrays in chooseMove are sized with the literal 144, which equals 12 * 12.
     */
    private int boardSize = 12;  //default board size;
    /**
     * Screen size is copied from GameCanvas when the object is built, and the constructor derives
     * the whole layout from it.
     */
    private int screenWidth = GameCanvas.screenWidth;
    private int screenHeight = GameCanvas.screenHeight;
    private final int cellSize;  // size of each cell
    private final int pieceSize; // size of a drawn piece
    private int moveCount = 0; // number of move made
    /**
     * Index y * boardSize + x of the local player's latest stone. Only human moves set it, and it
     * is reset to -1 after being broadcast.
     */
    private int lastMove = -1;

    //game colors
    private int palette[] = new int[]{0xff999999, 0xff000000, 0xffffffff, 0xff000000, 0xffffffff, 0xff125078, 0xff4d2104, 0xff995212, 0xffff0000, 0xffc39146};

    //define board
    private int[][] board = new int[boardSize][boardSize];

    //cursor position
    private int cursorX, cursorY;

    //control game state
    private boolean humanTurn;
    /**
     * Read by run on the game thread; startGame sets it true before starting that thread.
     */
    private boolean running = false;
    /**
     * Set by placeMove once moveCount reaches boardSize * boardSize.
     */
    private boolean boardFull = false;
    /**
     * Set only by placeMove, when hasFive holds for the piece just placed.
     */
    private boolean gameOver = false;
    /**
     * Decides piece values in startGame and stone colours in paintContent, which reads it on every
     * paint.
     */
    private boolean humanFirst = true;

    //game thread
    private Thread gameThread;

    //define sleep time
    private int frameDelay = 500;

    //human piece & AI piece
    private int humanPiece, aiPiece;

    //board evaluation value
    private int scoreTable[] = new int[]{1, 10, 20, 30, 80, 300, 310, 350, 450, 600, 1000};

    //scratch board
    private int[][] scratchBoard;

    //AI search state
    private static int turnCounter = 0;
    /**
     * Number of empty cells collected in the first search stage.
     */
    private int candidateCount;
    /**
     * Replies kept per candidate, which is 0 or 1 because the reply limit d is 1.
     */
    private int[] candidateSizes;
    /**
     * Follow-ups kept (up to five) for each position of candidateOrder, indexed by that position
     * rather than by candidate index.
     */
    private int topCount[];
    /**
     * Rows of {x, y, score}, one per empty cell, with the score from scoreCell for the computer
     * piece.
     */
    private int[][] candidates;
    /**
     * candidateSpots[candidate][reply] holds {x, y, value} for the lowest-valued human reply.
     */
    private int[][][] candidateSpots;
    /**
     * spotScores[orderPosition][reply][slot] holds {x, y, value} for the best computer follow-ups.
     */
    private int[][][][] spotScores;
    /**
     * Candidate indices sorted by reply value, best first.
     */
    private int[] candidateOrder;
    /**
     * bestRow and bestCol are the first and second board index of the chosen cell, and they become
     * cursorX and cursorY.
     */
    private int bestRow;
    private int bestCol;
    /**
     * True after startGame until the computer's first turn, which takes a neighbour step instead
     * of the search.
     */
    private boolean needsReposition;

    //offset
    private final int padding;
    /**
     * offsetX and offsetY shift the board so it is centred on the longer screen axis.
     */
    private final int offsetX;
    private final int offsetY;

    //initial parameter
    public GomokuGame() {
        // Field initializers such as the screen size copies run after super() and before the lines
        // below, which rely on them.
        super();
        // A square fits the shorter side less 16 pixels, divided into boardSize cells; a 240 by
        // 320 screen gives (240 - 16) / 12 = 18.
        cellSize = ((screenWidth < screenHeight ? screenWidth : screenHeight) - 16) / boardSize;
        // Tap tolerance around each grid line for onPointerPress; 6 pixels when cellSize is 18.
        padding = cellSize / 3;
        // Used in paintContent to centre each stone on its intersection.
        pieceSize = cellSize - 4;
        // The else branch of the conditional is the whole expression 0 + GameCanvas.offsetX / 2. A
        // wider screen is centred by half its width surplus, while a taller one uses half of
        // GameCanvas.offsetX. On 240 by 320, offsetX is GameCanvas.offsetX / 2 and offsetY is 40.
        offsetX = screenWidth >= screenHeight ? (screenWidth - screenHeight) / 2 : 0 + GameCanvas.offsetX / 2;
        offsetY = screenHeight >= screenWidth ? (screenHeight - screenWidth) / 2 : 0 + GameCanvas.offsetY / 2;
    }

    /**
     * Scans every line of the board for a run of at least five cells holding player and returns on
     * the first one found. Counters reset at the start of each line, so runs never join across
     * lines.
     */
    private boolean hasFive(int player) {
        int horizontal = 0;
        int vertical = 0;
        int leftDown = 0;
        int rightDown = 0;
        int leftUp = 0;
        int rightUp = 0;
        // Each pass i checks row board[i][*] and column board[*][i] together, using separate
        // counters.
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                //along both axes
                if (board[i][j] == player) {
                    horizontal++;
                    if (horizontal >= 5) {
                        return true;
                    }
                } else {
                    horizontal = 0;
                }
                if (board[j][i] == player) {
                    vertical++;
                    if (vertical >= 5) {
                        return true;
                    }
                } else {
                    vertical = 0;
                }
            }
            horizontal = 0;
            vertical = 0;
        }
        //diagonals
        for (int i = 0; i < boardSize - 4; i++) {
            for (int j = 0; j < boardSize - i; j++) {
                if (board[j + i][j] == player) {
                    leftDown++;
                    if (leftDown >= 5) {
                        return true;
                    }
                } else {
                    leftDown = 0;
                }
                if (board[j][j + i] == player) {
                    rightDown++;
                    if (rightDown >= 5) {
                        return true;
                    }
                } else {
                    rightDown = 0;
                }
            }
            leftDown = 0;
            rightDown = 0;
        }
        //anti-diagonals
        for (int i = boardSize - 1; i >= 4; i--) {
            for (int j = 0; j <= i; j++) {
                if (board[i - j][j] == player) {
                    leftUp++;
                    if (leftUp >= 5) {
                        return true;
                    }
                } else {
                    leftUp = 0;
                }
            }
            leftUp = 0;
        }
        // Remaining anti-diagonals, with index sum boardSize - 1 + i, which is 12 to 18 on a 12
        // board. i starts at 1 because sum 11 was read above.
        for (int i = 1; i < boardSize - 4; i++) {
            for (int j = 0; j < boardSize - i; j++) {
                if (board[boardSize - 1 - j][i + j] == player) {
                    rightUp++;
                    if (rightUp >= 5) {
                        return true;
                    }
                } else {
                    rightUp = 0;
                }
            }
            rightUp = 0;
        }
        return false;
    }

    /**
     * Bounds are tested before the board is indexed, so off-board neighbours return false instead
     * of throwing; 0 means empty.
     */
    private boolean isFree(int x, int y) {
        return x >= 0 && y >= 0 && x < boardSize && y < boardSize && board[x][y] == 0;
    }

    /**
     * Scores (x, y) on the given board, which callers have already set to piece. For each of the
     * four lines it counts the run of piece through the cell (counter, starting at 1 for the cell
     * itself) and whether the cell just past each end is empty (the left and right flags). A board
     * edge or a different piece counts as a closed end.
     */
    private int scoreCell(int[][] board, int x, int y, int piece) {
        //evaluate current cell in horizontal, vertical,
        //and both diagonal directions
        boolean left1 = false, right1 = false, left2 = false, right2 = false, left3 = false,
                right3 = false, left4 = false, right4 = false;
        int counter1 = 1, counter2 = 1, counter3 = 1, counter4 = 1;

        //horizontal
        int x1 = x;
        int y1 = y;
        // This counter walks the first index, so counter1 runs along x, and counter2 below runs
        // along y.
        x1--;
        while (x1 >= 0 && board[x1][y1] == piece) {
            x1--;
            counter1++;
        }
        if (x1 >= 0 && board[x1][y1] == 0) {
            left1 = true;
        }

        x1 = x + 1;
        while (x1 < boardSize && board[x1][y1] == piece) {
            x1++;
            counter1++;
        }
        if (x1 < boardSize && board[x1][y1] == 0) {
            right1 = true;
        }

        //vertical
        x1 = x;
        y1 = y;
        y1--;
        while (y1 >= 0 && board[x1][y1] == piece) {
            y1--;
            counter2++;
        }
        if (y1 >= 0 && board[x1][y1] == 0) {
            left2 = true;
        }

        y1 = y + 1;
        while (y1 < boardSize && board[x1][y1] == piece) {
            y1++;
            counter2++;
        }
        if (y1 < boardSize && board[x1][y1] == 0) {
            right2 = true;
        }

        //top right to bottom left
        x1 = x;
        y1 = y;
        x1++;
        y1--;

        while (x1 < boardSize && y1 >= 0 && board[x1][y1] == piece) {
            x1++;
            y1--;
            counter3++;
        }
        if (x1 < boardSize && y1 >= 0 && board[x1][y1] == 0) {
            left3 = true;
        }

        x1 = x - 1;
        y1 = y + 1;
        while (x1 >= 0 && y1 < boardSize && board[x1][y1] == piece) {
            x1--;
            y1++;
            counter3++;
        }
        if (x1 >= 0 && y1 < boardSize && board[x1][y1] == 0) {
            right3 = true;
        }

        //top left to bottom right
        x1 = x;
        y1 = y;
        x1--;
        y1--;

        while (x1 >= 0 && y1 >= 0 && board[x1][y1] == piece) {
            x1--;
            y1--;
            counter4++;
        }
        if (x1 >= 0 && y1 >= 0 && board[x1][y1] == 0) {
            left4 = true;
        }

        x1 = x + 1;
        y1 = y + 1;
        while (x1 < boardSize && y1 < boardSize && board[x1][y1] == piece) {
            x1++;
            y1++;
            counter4++;
        }
        if (x1 < boardSize && y1 < boardSize && board[x1][y1] == 0) {
            right4 = true;
        }

        int score = 0;

        // Branches are tried in order and the first match wins, so their order, not the table
        // value, sets priority. A half-open four (310) is tested before an open three plus a
        // half-open three (350), and a half-open three (30) before two open twos (80).
        if (counter1 == 1 && counter2 == 1 && counter3 == 1 && counter4 == 1) {
            score = scoreTable[0];
        } else if (counter1 == 5 || counter2 == 5 || counter3 == 5 || counter4 == 5) {
            score = scoreTable[10];
        } else if ((counter1 == 4 && left1 && right1)
                || (counter2 == 4 && left2 && right2)
                || (counter3 == 4 && left3 && right3)
                || (counter4 == 4 && left4 && right4)
                || ((counter1 == 4 && ((left1 && !right1) || (!left1 && right1)))
                && (counter2 == 4 && ((left2 && !right2) || (!left2 && right2))))
                || ((counter1 == 4 && ((left1 && !right1) || (!left1 && right1)))
                && (counter3 == 4 && ((left3 && !right3) || (!left3 && right3))))
                || ((counter1 == 4 && ((left1 && !right1) || (!left1 && right1)))
                && (counter4 == 4 && ((left4 && !right4) || (!left4 && right4))))
                || ((counter2 == 4 && ((left2 && !right2) || (!left2 && right2)))
                && (counter3 == 4 && ((left3 && !right3) || (!left3 && right3))))
                || ((counter2 == 4 && ((left2 && !right2) || (!left2 && right2)))
                && (counter4 == 4 && ((left4 && !right4) || (!left4 && right4))))
                || ((counter3 == 4 && ((left3 && !right3) || (!left3 && right3)))
                && (counter4 == 4 && ((left4 && !right4) || (!left4 && right4))))
                || ((counter1 == 4 && ((left1 && !right1) || (!left1 && right1)))
                && ((counter2 == 3 && left2 && right2) || (counter3 == 3 && left3 && right3)
                || (counter4 == 3 && left4 && right4)))
                || ((counter2 == 4 && ((left2 && !right2) || (!left2 && right2)))
                && ((counter1 == 3 && left1 && right1) || (counter3 == 3 && left3 && right3)
                || (counter4 == 3 && left4 && right4)))
                || ((counter3 == 4 && ((left3 && !right3) || (!left3 && right3)))
                && ((counter1 == 3 && left1 && right1) || (counter2 == 3 && left2 && right2)
                || (counter4 == 3 && left4 && right4)))
                || ((counter4 == 4 && ((left4 && !right4) || (!left4 && right4)))
                && ((counter1 == 3 && left1 && right1) || (counter2 == 3 && left2 && right2)
                || (counter3 == 3 && left3 && right3)))) {
            score = scoreTable[9];
        } else if ((counter1 == 3 && left1 && right1 && counter2 == 3 && left2 && right2)
                || (counter1 == 3 && left1 && right1 && counter3 == 3 && left3 && right3)
                || (counter1 == 3 && left1 && right1 && counter4 == 3 && left4 && right4)
                || (counter2 == 3 && left2 && right2 && counter3 == 3 && left3 && right3)
                || (counter2 == 3 && left2 && right2 && counter4 == 3 && left4 && right4)
                || (counter3 == 3 && left3 && right3 && counter4 == 3 && left4 && right4)) {
            score = scoreTable[8];
        } else if ((counter1 == 4 && ((left1 && !right1) || (!left1 && right1)))
                || (counter2 == 4 && ((left2 && !right2) || (!left2 && right2)))
                || (counter3 == 4 && ((left3 && !right3) || (!left3 && right3)))
                || (counter4 == 4 && ((left4 && !right4) || (!left4 && right4)))) {
            score = scoreTable[6];
        } else if ((counter1 == 3 && left1 && right1
                && (((counter2 == 3 && ((left2 && !right2) || (!left2 && right2)))
                || (counter3 == 3 && ((left3 && !right3) || (!left3 && right3)))
                || (counter4 == 3 && ((left4 && !right4) || (!left4 && right4))))))
                || (counter2 == 3 && left2 && right2
                && (((counter1 == 3 && ((left1 && !right1) || (!left1 && right1)))
                || (counter3 == 3 && ((left3 && !right3) || (!left3 && right3)))
                || (counter4 == 3 && ((left4 && !right4) || (!left4 && right4))))))
                || (counter3 == 3 && left3 && right3
                && (((counter1 == 3 && ((left1 && !right1) || (!left1 && right1)))
                || (counter2 == 3 && ((left2 && !right2) || (!left2 && right2)))
                || (counter4 == 3 && ((left4 && !right4) || (!left4 && right4))))))
                || (counter4 == 3 && left4 && right4
                && (((counter1 == 3 && ((left1 && !right1) || (!left1 && right1)))
                || (counter2 == 3 && ((left2 && !right2) || (!left2 && right2)))
                || (counter3 == 3 && ((left3 && !right3) || (!left3 && right3))))))) {
            score = scoreTable[7];
        } else if ((counter1 == 3 && left1 && right1)
                || (counter2 == 3 && left2 && right2)
                || (counter3 == 3 && left3 && right3)
                || (counter4 == 3 && left4 && right4)) {
            score = scoreTable[5];
        } else if ((counter1 == 3 && ((left1 && !right1) || (!left1 && right1)))
                || (counter2 == 3 && ((left2 && !right2) || (!left2 && right2)))
                || (counter3 == 3 && ((left3 && !right3) || (!left3 && right3)))
                || (counter4 == 3 && ((left4 && !right4) || (!left4 && right4)))) {
            score = scoreTable[3];
        } else if ((counter1 == 2 && left1 && right1 && counter2 == 2 && left2 && right2)
                || (counter1 == 2 && left1 && right1 && counter3 == 2 && left3 && right3)
                || (counter1 == 2 && left1 && right1 && counter4 == 2 && left4 && right4)
                || (counter2 == 2 && left2 && right2 && counter3 == 2 && left3 && right3)
                || (counter2 == 2 && left2 && right2 && counter4 == 2 && left4 && right4)
                || (counter3 == 2 && left3 && right3 && counter4 == 2 && left4 && right4)) {
            score = scoreTable[4];
        } else if ((counter1 == 2 && left1 && right1)
                || (counter2 == 2 && left2 && right2)
                || (counter3 == 2 && left3 && right3)
                || (counter4 == 2 && left4 && right4)) {
            score = scoreTable[2];
        } else if ((counter1 == 2 && ((left1 && !right1) || (!left1 && right1)))
                || (counter2 == 2 && ((left2 && !right2) || (!left2 && right2)))
                || (counter3 == 2 && ((left3 && !right3) || (!left3 && right3)))
                || (counter4 == 2 && ((left4 && !right4) || (!left4 && right4)))) {
            score = scoreTable[1];
        }
        // Human scores come out negative, so lower values favour the human; chooseMove relies on
        // this when it keeps the lowest reply.
        if (piece == humanPiece) {
            score = 0 - score;  //value is zero sum
        }
        return score;
    }

    /**
     * humanMove true places humanPiece, false places aiPiece; send passes the move to the peer.
     */
    private void placeMove(boolean humanMove, boolean send) {
        // An occupied cell leaves everything unchanged, including the turn, so pressing on a stone
        // does nothing.
        if (board[cursorX][cursorY] == 0) {
            //human move or AI move
            if (humanMove) {
                board[cursorX][cursorY] = humanPiece;
                // Only the piece just placed is tested, since the other side's lines cannot have
                // changed.
                if (hasFive(humanPiece)) {
                    gameOver = true;
                }
                // Cursor (3, 5) gives 5 * 12 + 3 = 63, which chooseMove decodes back to the same
                // cell.
                lastMove = cursorY * boardSize + cursorX;
            } else {
                board[cursorX][cursorY] = aiPiece;
                if (hasFive(aiPiece)) {
                    gameOver = true;
                }
            }

            moveCount++;
            // moveCount counts placed stones only; at 144, run records a draw unless gameOver is
            // also set.
            if (moveCount >= boardSize * boardSize) {
                boardFull = true;
            }
            // The turn flips only after a stone is actually placed.
            humanTurn = !humanTurn;
            refresh();
            // The message is "10:" followed by lastMove, which is -1 when the stone was not a
            // human one; lastMove is then cleared.
            if (send) {
                GameRes.localPlayer.broadcast("10:" + lastMove);
                lastMove = -1;
            }
        }
    }

    /**
     * Takes effect for piece values at the next startGame, but changes stone colours at the next
     * paint.
     */
    public final void setHumanFirst(boolean value) {
        humanFirst = value;
    }

    //places the opponent's move given by index; when the computer plays,
    //the move is chosen by the search below instead
    public final void chooseMove(int index) {

        // Decodes index as y * boardSize + x; 63 gives cursorY 5 and cursorX 3. An index of
        // boardSize squared or more leaves the cursor where it is.
        if (index < boardSize * boardSize) {
            cursorY = index / boardSize;
            cursorX = index % boardSize;
        }

        // The search runs only in single-player mode, on the computer's turn, after the opening
        // step. In every other case the decoded or repositioned cursor is played as it stands.
        if (GameRes.singlePlayer && !humanTurn && !needsReposition) {
            candidates = new int[144][3];
            candidateCount = 0;

            // The search writes trial stones only into this copy, setting and clearing each one,
            // so board stays untouched until placeMove.
            scratchBoard = new int[boardSize][boardSize];

            for (int i = 0; i < boardSize; i++) {
                for (int j = 0; j < boardSize; j++) {
                    scratchBoard[i][j] = board[i][j];
                }
            }
            //collect every empty cell as {x, y, score}, where the score
            //comes from scoreCell for the AI piece
            for (int i = 0; i < boardSize; i++) {
                for (int j = 0; j < boardSize; j++) {
                    if (scratchBoard[i][j] == 0) {
                        scratchBoard[i][j] = aiPiece;
                        // The cell is filled before scoring because scoreCell counts the cell
                        // itself as part of each run.
                        int score = scoreCell(scratchBoard, i, j, aiPiece);
                        scratchBoard[i][j] = 0;

                        if (candidateCount < 144) {
                            candidates[candidateCount][0] = i;
                            candidates[candidateCount][1] = j;
                            candidates[candidateCount][2] = score;
                            candidateCount++;
                        } else {
                            int k = 0;
                            int minScore = candidates[k][2];

                            for (int l = 1; l < 144; l++) {
                                if (minScore > candidates[l][2]) {
                                    k = l;
                                    minScore = candidates[l][2];
                                }
                            }

                            if (score > minScore) {
                                candidates[k][0] = i;
                                candidates[k][1] = j;
                                candidates[k][2] = score;
                            }
                        }
                    }
                }
            }

            // Stage two: for every candidate, the kept reply is the human cell with the lowest
            // value of candidate score / 3 + reply score / 2.
            candidateSpots = new int[144][1][3];
            candidateSizes = new int[candidateCount];

            int d = 1;

            for (int i = 0; i < candidateCount; i++) {
                scratchBoard[candidates[i][0]][candidates[i][1]] = aiPiece;

                for (int j = 0; j < boardSize; j++) {
                    for (int k = 0; k < boardSize; k++) {
                        if (scratchBoard[j][k] == 0) {
                            scratchBoard[j][k] = humanPiece;
                            int chance = scoreCell(scratchBoard, j, k, humanPiece);
                            scratchBoard[j][k] = 0;
                            if (candidateSizes[i] < d) {
                                candidateSpots[i][candidateSizes[i]][0] = j;
                                candidateSpots[i][candidateSizes[i]][1] = k;
                                // Reply scores are negative, so a candidate scoring 300 against a
                                // human reply scoring -300 gives 100 + -150 = -50.
                                candidateSpots[i][candidateSizes[i]][2]
                                        = candidates[i][2] / 3 + chance / 2;
                                candidateSizes[i]++;
                            } else {
                                int minScore = candidateSpots[i][0][2];

                                // Later cells replace the kept reply only when strictly lower, so
                                // on ties the earlier cell in scan order stays.
                                if ((candidates[i][2] / 3 + chance / 2) < minScore) {
                                    candidateSpots[i][0][0] = j;
                                    candidateSpots[i][0][1] = k;
                                    candidateSpots[i][0][2] = candidates[i][2] / 3 + chance / 2;
                                }
                            }
                        }
                    }
                }

                // The candidate stone is removed before the next candidate, so each one is judged
                // on the real position.
                scratchBoard[candidates[i][0]][candidates[i][1]] = 0;
            }

            //lowest reply score for each candidate

            int candidatePoint[] = new int[candidateCount];
            int candidatePointIndex[] = new int[candidateCount];

            // Each candidate's value is its kept reply value; a candidate with no empty cell left
            // for a reply keeps 0.
            for (int i = 0; i < candidateCount; i++) {
                candidatePointIndex[i] = i;
                candidatePoint[i] = candidateSpots[i][0][2];

                for (int j = 1; j < candidateSizes[i]; j++) {
                    if (candidatePoint[i] > candidateSpots[i][j][2]) {
                        candidatePoint[i] = candidateSpots[i][j][2];
                    }
                }
            }

            //keep the best-scoring candidates in order
            candidateOrder = new int[Math.min(candidateCount / 20 + 2, candidateCount)];

            // Only candidateCount / 20 + 2 candidates, and no more than there are, go on to the
            // deeper search; 140 empty cells give 9. Each pass is one selection-sort step that
            // moves the highest remaining value into slot i and swaps candidatePointIndex with it,
            // so candidateOrder runs from best to worst.
            for (int i = 0; i < candidateOrder.length; i++) {
                int bestScore = candidatePoint[i];
                int index1 = i;

                for (int j = i + 1; j < candidatePoint.length; j++) {
                    // Strictly greater means that on equal values the lower candidate index is
                    // ordered first.
                    if (candidatePoint[j] > bestScore) {
                        bestScore = candidatePoint[j];
                        index1 = j;
                    }
                }

                int temp = candidatePoint[i];
                candidatePoint[i] = candidatePoint[index1];
                candidatePoint[index1] = temp;

                int tempIndex = candidatePointIndex[i];
                candidatePointIndex[i] = candidatePointIndex[index1];
                candidatePointIndex[index1] = tempIndex;

                candidateOrder[i] = candidatePointIndex[i];
            }

            // Stage three: for each ordered candidate and its reply, keep up to five computer
            // follow-up cells with the highest value of follow-up score / 100 + reply value.
            topCount = new int[candidateOrder.length];
            spotScores = new int[candidateOrder.length][1][5][3];

            for (int i = 0; i < candidateOrder.length; i++) {
                scratchBoard[candidates[candidateOrder[i]][0]][candidates[candidateOrder[i]][1]] = aiPiece;

                for (int j = 0; j < candidateSizes[candidateOrder[i]]; j++) {
                    scratchBoard[candidateSpots[candidateOrder[i]][j][0]][candidateSpots[candidateOrder[i]][j][1]] = humanPiece;

                    for (int k = 0; k < boardSize; k++) {
                        for (int l = 0; l < boardSize; l++) {
                            if (scratchBoard[k][l] == 0) {
                                scratchBoard[k][l] = aiPiece;
                                int score = scoreCell(scratchBoard, k, l, aiPiece);
                                scratchBoard[k][l] = 0;
                                if (topCount[i] < 5) {
                                    spotScores[i][j][topCount[i]][0] = k;
                                    spotScores[i][j][topCount[i]][1] = l;
                                    // Integer division turns follow-up scores below 100 into 0,
                                    // while 300 adds 3 and 1000 adds 10. A reply value of -50 plus
                                    // an open-three follow-up gives -47.
                                    spotScores[i][j][topCount[i]][2] = score / 100 + candidateSpots[candidateOrder[i]][j][2];
                                    topCount[i]++;
                                } else {
                                    // The lowest of the five kept entries is replaced only by a
                                    // strictly higher value.
                                    int minScore = spotScores[i][j][0][2];
                                    int index1 = 0;
                                    for (int m = 1; m < 5; m++) {
                                        if (spotScores[i][j][m][2] < minScore) {
                                            minScore = spotScores[i][j][m][2];
                                            index1 = m;
                                        }
                                    }

                                    if (minScore < (score / 100 + candidateSpots[candidateOrder[i]][j][2])) {
                                        spotScores[i][j][index1][0] = k;
                                        spotScores[i][j][index1][1] = l;
                                        spotScores[i][j][index1][2] = score / 100 + candidateSpots[candidateOrder[i]][j][2];
                                    }
                                }

                            }
                        }
                    }
                    // The reply stone and then the candidate stone are cleared in reverse order of
                    // placement, restoring scratchBoard for the next candidate.
                    scratchBoard[candidateSpots[candidateOrder[i]][j][0]][candidateSpots[candidateOrder[i]][j][1]] = 0;
                }
                scratchBoard[candidates[candidateOrder[i]][0]][candidates[candidateOrder[i]][1]] = 0;
            }

            // Picks the order position holding the highest stored value. maxScore starts below any
            // value the stages produce, and strict comparison keeps the earliest position, which
            // has the better reply value, on ties.
            int option = 0;
            int maxScore = -1000000;

            for (int i = 0; i < candidateOrder.length; i++) {
                for (int j = 0; j < candidateSizes[candidateOrder[i]]; j++) {
                    for (int k = 0; k < topCount[i]; k++) {
                        if (spotScores[i][j][k][2] > maxScore) {
                            maxScore = spotScores[i][j][k][2];
                            option = i;
                        }
                    }
                }
            }
            // The chosen candidate's board indices become the cursor that placeMove plays below.
            bestRow = candidates[candidateOrder[option]][0];
            bestCol = candidates[candidateOrder[option]][1];

            cursorX = bestRow;
            cursorY = bestCol;
        } else if (GameRes.singlePlayer && !humanTurn && needsReposition) {
            // Cleared here, so only the first computer turn after startGame takes this step. With
            // an out-of-range index the cursor still marks the last cell placeMove used. For
            // example, an even turnCounter with the cursor at (5, 5) and (4, 4) empty moves it to
            // (4, 4).
            needsReposition = false;
            // turnCounter is static, so its value carries across games and instances. Even tries
            // the diagonal neighbours, odd the orthogonal ones, each in the order shown, skipping
            // those off the board; if none is empty the cursor does not move.
            if (turnCounter % 2 == 0) {
                if (isFree(cursorX - 1, cursorY - 1)) {
                    cursorX--;
                    cursorY--;
                } else if (isFree(cursorX + 1, cursorY + 1)) {
                    cursorX++;
                    cursorY++;
                } else if (isFree(cursorX - 1, cursorY + 1)) {
                    cursorX--;
                    cursorY++;
                } else if (isFree(cursorX + 1, cursorY - 1)) {
                    cursorX++;
                    cursorY--;
                }
                turnCounter++;
            } else {
                if (isFree(cursorX - 1, cursorY)) {
                    cursorX--;
                } else if (isFree(cursorX + 1, cursorY)) {
                    cursorX++;
                } else if (isFree(cursorX, cursorY + 1)) {
                    cursorY++;
                } else if (isFree(cursorX, cursorY - 1)) {
                    cursorY--;
                }
                turnCounter++;
            }
        }

        // Places aiPiece at the cursor without broadcasting. If that cell is occupied, placeMove
        // does nothing and the turn does not change.
        placeMove(false, false);
    }

    public final void paintContent(Graphics g) {

        // Undoes any translation left on g, so drawing starts from the screen origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        GameRes.drawTiledBox(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, g);

        //draw chess board
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Board origin: the first intersection sits half a cell plus 10 pixels in from the offset
        // corner.
        g.translate(cellSize / 2 + 10 + offsetX, cellSize / 2 + 10 + offsetY);

        //draw board
        g.setColor(palette[9]);
        // Lines are drawn twice: once in palette[9], shifted one pixel, then in palette[6] on the
        // exact spot. boardSize lines span boardSize - 1 cells, so stones sit on intersections.
        for (int i = 0; i < boardSize; i++) {
            g.drawLine(0, i * cellSize + 1, (boardSize - 1) * cellSize, i * cellSize + 1);
            g.drawLine(i * cellSize + 1, 0, i * cellSize + 1, (boardSize - 1) * cellSize);
        }

        //paint the board
        g.setColor(palette[6]);
        for (int i = 0; i < boardSize; i++) {
            g.drawLine(0, i * cellSize, (boardSize - 1) * cellSize, i * cellSize);
            g.drawLine(i * cellSize, 0, i * cellSize, (boardSize - 1) * cellSize);
        }

        // board[i][j] is drawn at column i and row j, so the first index is x.
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                if (board[i][j] != 0) {
                    int player = board[i][j];

                    //draw stone
                    g.translate(-g.getTranslateX() + cellSize / 2 + 10 - pieceSize / 2,
                            -g.getTranslateY() + cellSize / 2 + 10 - pieceSize / 2);
                    // With cellSize 18, pieceSize is 14, so the image corner lands at the
                    // intersection minus 7 and then 2 more, which is -9: half of the 18-pixel
                    // scaled image. Anchor 0 is treated as top-left in MIDP.
                    g.translate(i * cellSize + offsetX, j * cellSize + offsetY);
                    // The side that moved first is drawn black.
                    if ((player == humanPiece && humanFirst)
                            || (player == aiPiece && !humanFirst)) {
                        g.drawImage(GameRes.blackChessImage, -2, -2, 0);
                    } else {
                        g.drawImage(GameRes.whiteChessImage, -2, -2, 0);
                    }
                }
            }
        }

        //human turn
        if (humanTurn) {
            // The cursor frame is drawn only on the human turn, around the cell at cursorX,
            // cursorY.
            int x = cursorX;
            int y = cursorY;

            //draw cursor
            g.translate(-g.getTranslateX() + cellSize / 2 + 10 - pieceSize / 2,
                    -g.getTranslateY() + cellSize / 2 + 10 - pieceSize / 2);
            g.translate(x * cellSize + offsetX, y * cellSize + offsetY);

            g.setColor(palette[0]);
            g.drawRoundRect(-3, -3, cellSize - 1, cellSize + 1, 2, 2);
            g.drawRoundRect(-2, -2, cellSize - 1, cellSize - 1, 2, 2);
        }

        //draw win or lose message
        if (gameOver) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE));
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setColor(palette[8]);
            // gameOver is set only after a five, so when the human has none, the other side made
            // one.
            if (hasFive(humanPiece)) {
                g.translate(30, screenHeight / 2 - 20);
                g.drawString("YOU WIN!", 0, 0, Graphics.LEFT | Graphics.TOP);
            } else {
                g.translate(30, screenHeight / 2 - 20);
                g.drawString("YOU LOST!", 0, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
        // The base screen paints last, on top of the board.
        super.paintContent(g);
    }

    public final void run() {
        while (running) {
            // A full board without a five is a draw; a five made on the last empty cell is a win.
            if (boardFull && !gameOver) {
                BackScreen.recordResult(true, false);
                return;
            }

            // The second argument is whether the human piece holds five.
            if (gameOver) {
                BackScreen.recordResult(false, hasFive(humanPiece));
                return;
            }

            try {
                // Sets the repaint pace at frameDelay milliseconds; an interruption is printed and
                // the loop continues.
                Thread.sleep(frameDelay);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            refresh();
        }
    }

    public final void startGame() {
        //initial game
        gameThread = new Thread(this);
        running = true;

        //reset board
        for (int i = boardSize - 1; i >= 0; i--) {
            for (int j = boardSize - 1; j >= 0; j--) {
                board[i][j] = 0;
            }
        }

        //check who goes first
        if (humanFirst) {
            // The first mover always gets piece 1, whichever side it is.
            humanPiece = 1;
            aiPiece = 2;
            humanTurn = true;
        } else {
            humanPiece = 2;
            aiPiece = 1;
            humanTurn = false;
        }

        //reset state
        moveCount = 0;
        boardFull = false;
        gameOver = false;
        // Makes the computer's first turn take the neighbour step in chooseMove rather than the
        // search.
        needsReposition = true;

        //start cursor position
        cursorX = cursorY = boardSize / 2 - 1;
        // The static counter is also stepped by chooseMove, so together they set which neighbour
        // pattern the opening step tries.
        turnCounter++;

        //resize image
        GameRes.blackChessImage = GraphicsUtil.scaleImage(GameRes.blackChessImage, cellSize, cellSize);
        GameRes.whiteChessImage = GraphicsUtil.scaleImage(GameRes.whiteChessImage, cellSize, cellSize);

        //run
        gameThread.start();
    }

    //control if user not in touch screen
    public final void handleKey(int keyCode, int gameAction, boolean gameKey) {
        // The base handler runs first, for every key, even off the human turn.
        super.handleKey(keyCode, gameAction, gameKey);
        // Only game keys act, and only on the human turn; the cursor stays within 0 to
        // boardSize - 1.
        if (humanTurn && gameKey) {
            if (gameAction == Canvas.LEFT) {
                if (cursorX > 0) {
                    cursorX--;
                    refresh();
                }
            } else if (gameAction == Canvas.RIGHT) {
                if (cursorX < boardSize - 1) {
                    cursorX++;
                    refresh();
                }
            } else if (gameAction == Canvas.UP) {
                if (cursorY > 0) {
                    cursorY--;
                    refresh();
                }
            } else if (gameAction == Canvas.DOWN) {
                if (cursorY < boardSize - 1) {
                    cursorY++;
                    refresh();
                }
            } else if (gameAction == Canvas.FIRE) {
                // humanTurn is true here, so this places the human piece and broadcasts it.
                placeMove(humanTurn, true);
            }
        }
    }

    //control if user on touch screen
    public final void onPointerPress(int x, int y) {
        if (humanTurn) {
            // Accepts taps within padding of the outer grid lines. With cellSize 18 and padding 6,
            // x must lie strictly between 13 + offsetX and 223 + offsetX.
            if (x > cellSize / 2 + 10 - padding + offsetX && x < cellSize / 2 + 10 + (boardSize - 1) * cellSize + padding + offsetX &&
                    y > cellSize / 2 + 10 - padding + offsetY && y < cellSize / 2 + 10 + (boardSize - 1) * cellSize + padding + offsetY) {
                x -= (cellSize / 2 + offsetX + 10);
                y -= (cellSize / 2 + 10 + offsetY);
                // Adding padding snaps to the nearest line: with cellSize 18, relative x from -5
                // to 11 maps to column 0, and 12 to 29 maps to column 1.
                cursorX = (x + padding) / cellSize;
                cursorY = (y + padding) / cellSize;
                placeMove(humanTurn, true);
            }
        }
        // After a board tap, the base handler receives the board-relative x and y, not the screen
        // values.
        super.onPointerPress(x, y);
    }
}

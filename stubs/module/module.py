#!/usr/bin/env python3
"""Stand-in for a lighting module (a device, so not rebuilt): it owns UDP port 7878 at
its own address, keeps the state that the app's AT commands set, answers what the app parses
(+TIME, +GET, +VER, +UTC:OK, +MTE:OK) from that state, and prints every command it receives.

Its clock follows this machine's clock (as NTP would set it) shifted by its UTC offset; with
--no-ntp it has no clock until the first AT+GET hands it the phone's date and time. The first
AT+GET also gives it the phone's UTC offset.
"""
import datetime
import socket
import sys

PORT = 7878
VERSION = '1.0.0'
NTP_SERVERS = ['pool.ntp.org', 'time.google.com', 'time.windows.com', 'time.nist.gov']
DEFAULTS = dict(utc='+00:00', ntp='0:' + NTP_SERVERS[0], bright=50, color=100, mte=0, ssid='',
                password='', season=0, sunrise='06:00', sunset='18:00', nlt=0, group='')


class Module:
    def __init__(self, ntp_up):
        self.ntp_up = ntp_up
        self.state = dict(DEFAULTS)
        self.clock_offset = None  # phone's clock less this machine's, from the first AT+GET

    def utc_offset(self):
        sign = -1 if self.state['utc'].startswith('-') else 1
        hours, minutes = self.state['utc'].lstrip('+-').split(':')
        return sign * datetime.timedelta(hours=int(hours), minutes=int(minutes))

    def now(self):
        if self.ntp_up:
            return datetime.datetime.utcnow() + self.utc_offset()
        if self.clock_offset is not None:
            return datetime.datetime.now() + self.clock_offset
        return None

    def clock(self):
        now = self.now()
        if now is None:
            return '1970/01/01', '00:00:00'
        return now.strftime('%Y/%m/%d'), now.strftime('%H:%M:%S')

    def handle(self, command):
        """Returns the reply to one AT command, or None."""
        name, _, args = command.partition('=')
        s = self.state
        if name == 'AT+TIME':
            return '+TIME:%s,%s,%d' % (*self.clock(), self.ntp_up)
        if name == 'AT+GET':
            utc, date, time = args.split(',')
            if self.clock_offset is None:  # a new module takes the phone's zone and clock
                s['utc'] = utc
                phone = datetime.datetime.strptime(date + ' ' + time, '%Y/%m/%d %H:%M:%S')
                self.clock_offset = phone - datetime.datetime.now()
            date, time = self.clock()
            return '+GET:%s,%s,%s,%s,%d,%d,%d,%s,%s,%d,%s,%d' % (
                s['utc'], date, time, s['ntp'], s['bright'], s['color'], s['mte'], s['ssid'],
                s['password'], s['season'], VERSION, self.ntp_up)
        if name == 'AT+VER':
            return '+VER:' + VERSION
        if name == 'AT+UTC':
            s['utc'] = args
            return '+UTC:OK'
        if name == 'AT+MTE':
            s['mte'] = int(args)
            return '+MTE:OK,%d' % s['bright']
        if name == 'AT+NTP':
            s['ntp'] = args
        elif name == 'AT+BRIGHT':
            s['bright'] = int(args)
        elif name == 'AT+COLOR':
            s['color'] = int(args)
        elif name == 'AT+WIFI':
            s['ssid'], s['password'] = args.split(',', 1)
        elif name == 'AT+SEASON':
            mode, s['sunrise'], s['sunset'] = args.split(',')
            s['season'] = int(mode)
        elif name == 'AT+NLT':
            s['nlt'] = int(args)
        elif name == 'AT+SET':
            fields = args.split(',')
            s['group'], s['utc'], s['ntp'], s['ssid'], s['password'] = fields[0], fields[2], fields[3], fields[4], fields[5]
            s['season'] = int(fields[6])
            if len(fields) > 9:
                s['sunrise'], s['sunset'] = fields[7], fields[8]
        elif name == 'AT+INIT':
            self.__init__(self.ntp_up)
        return None



def main():
    address = sys.argv[1] if len(sys.argv) > 1 and not sys.argv[1].startswith('--') else '0.0.0.0'
    module = Module(ntp_up='--no-ntp' not in sys.argv)
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind((address, PORT))
    print('module listening on %s:%d' % (address, PORT), flush=True)
    while True:
        data, peer = sock.recvfrom(1024)
        command = data.decode(errors='replace').strip()
        print(command, flush=True)
        answer = module.handle(command)
        if answer is not None:
            sock.sendto(answer.encode(), peer)


if __name__ == '__main__':
    main()

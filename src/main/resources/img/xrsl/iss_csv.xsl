<?xml version="1.0" encoding="UTF-8"?>
<!--
  iss_csv (IDSBatch: the sequences compiled by iss_annotation.xsl): the bus operations of each
  sequence, for a tester, in p_outputpath/NAME_iss.csv. The steps are run here: arguments take
  their sheet values, loops are unrolled (at most 1000 turns), calls are expanded, and a
  register or field named in an expression counts as its reset value; `ifdef blocks are left
  out (`ifndef and `else kept). A field write gives the field's bits and mask.
  Workbook properties: isscsvmultiplier (wait multiplier), seq_csvcd_CMD.x (name of command CMD).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:iss="urn:ids:iss"
                xmlns:ix="java:ixdeza.IxdeZa" exclude-result-prefixes="xs iss ix">
  <xsl:include href="iss_common.xsl"/>
  <xsl:output method="text"/>
  <xsl:variable name="lang" select="'csv'"/>
  <xsl:variable name="w64" select="18446744073709551616" as="xs:integer"/>
  <xsl:variable name="env0" as="element(env)"><env/></xsl:variable>

  <xsl:template match="/">
    <xsl:result-document href="{$p_outputpath}{$p_outfile}_iss.csv" method="text">
      <xsl:value-of select="concat('Sequence,Command,Register,Address,Data,Mask,Description', $nl)"/>
      <xsl:for-each select="$seqs">
        <xsl:for-each select="iss:call(., ())[self::r]">
          <xsl:value-of select="concat(string-join(for $a in ('seq', 'cmd', 'reg', 'addr', 'data', 'mask', 'doc'), $c in string(@*[name() = $a])
                                return if (matches($c, '[,&quot;]')) then concat('&quot;', replace($c, '&quot;', '&quot;&quot;'), '&quot;') else $c, ','), $nl)"/>
        </xsl:for-each>
      </xsl:for-each>
    </xsl:result-document>
  </xsl:template>

  <!-- rows of one run of $seq with the argument values $args (else the sheet's) -->
  <xsl:function name="iss:call" as="element()*">
    <xsl:param name="seq" as="element()"/>
    <xsl:param name="args" as="xs:integer*"/>
    <xsl:variable name="env" select="iss:declare(($seq/arguments/value, $seq/constants/value, $seq/variables/value), $args, $seq, $env0)"/>
    <xsl:sequence select="iss:run($seq/seqsteps/STATEMENTS/*, $env)"/>
  </xsl:function>

  <xsl:function name="iss:declare" as="element(env)">
    <xsl:param name="vals" as="element()*"/>
    <xsl:param name="args" as="xs:integer*"/>
    <xsl:param name="seq" as="element()"/>
    <xsl:param name="env" as="element(env)"/>
    <xsl:sequence select="if (empty($vals)) then $env
                          else iss:declare(subsequence($vals, 2), subsequence($args, 2), $seq,
                                 iss:set($env, $vals[1]/@name, if (exists($args) and $vals[1]/parent::arguments) then $args[1]
                                                               else iss:text(normalize-space($vals[1]), $env), $seq))"/>
  </xsl:function>

  <xsl:function name="iss:set" as="element(env)">
    <xsl:param name="env" as="element(env)"/>
    <xsl:param name="n" as="xs:string"/>
    <xsl:param name="v" as="xs:integer?"/>
    <xsl:param name="seq" as="element()?"/>
    <env seq="{(for $q in $seq return iss:name($q), $env/@seq)[1]}"><xsl:copy-of select="$env/v[@n != $n]"/><v n="{$n}"><xsl:value-of select="$v"/></v></env>
  </xsl:function>

  <!-- run a list of STATEMENTS children: rows, then the final env last -->
  <xsl:function name="iss:run" as="element()*">
    <xsl:param name="list" as="element()*"/>
    <xsl:param name="env" as="element(env)"/>
    <xsl:variable name="first" select="$list[1]"/>
    <xsl:variable name="macro" select="$first/preceding-sibling::*[1]/self::row/STATEMENT/MACRO/@type"/>
    <xsl:variable name="r" as="element()*" select="
      if (empty($list)) then ()
      else if ($first/self::STATEMENTS) then (if ($macro = ('ifdef', 'elsif', 'elseif')) then $env else iss:run($first/*, $env))
      else iss:exec($first/STATEMENT, $env)"/>
    <xsl:sequence select="if (empty($list)) then $env else ($r[not(self::env)], iss:run(subsequence($list, 2), $r[self::env][last()]))"/>
  </xsl:function>

  <xsl:function name="iss:exec" as="element()*">
    <xsl:param name="s" as="element()"/>
    <xsl:param name="env" as="element(env)"/>
    <xsl:variable name="a" select="$s/ASSIGNMENT"/>
    <xsl:variable name="t" select="if ($a/@command = ('write', 'write_1_set', 'write_1_clr')) then iss:path($a/LHS) else ()"/>
    <xsl:variable name="call" select="$s/EXPRESSION/SUBROUTINE"/>
    <xsl:choose>
      <xsl:when test="$t">
        <xsl:variable name="v" select="iss:ev($a/RHS/*, $env)"/>
        <xsl:variable name="f" select="$t[1][self::field]"/>
        <xsl:variable name="mask" select="if ($f) then iss:int($f/@mask) else iss:pow2(xs:integer($t[1]/@width)) - 1"/>
        <xsl:variable name="addr" select="xs:integer($t[1]/ancestor-or-self::reg[1]/@byte_address)
                                          + sum(for $d in subsequence($t, 2) return iss:ev($d/*, $env) * xs:integer($d/@size))"/>
        <r seq="{$env/@seq}" cmd="{iss:cmd($a/@command)}" reg="{$a/ancestor::seqsteps[1]/row[@sid = $a/sid]/step}"
           addr="{iss:hex($addr)}" data="{iss:hex(iss:bits(if ($f) then $v * iss:pow2(xs:integer($f/@lsb)) else $v, $mask, 'and'))}"
           mask="{iss:hex($mask)}" doc="{$a/doc}"/>
        <xsl:sequence select="$env"/>
      </xsl:when>
      <xsl:when test="$a">
        <xsl:sequence select="iss:set($env, normalize-space($a/LHS), iss:ev($a/RHS/*, $env), ())"/>
      </xsl:when>
      <xsl:when test="$s/(INCREMENT | DECREMENT | EXPRESSION/INCREMENT | EXPRESSION/DECREMENT)">
        <xsl:variable name="x" select="$s/descendant::*[self::INCREMENT or self::DECREMENT][1]"/>
        <xsl:sequence select="iss:set($env, normalize-space($x), iss:ev($x/*, $env) + (if ($x/self::INCREMENT) then 1 else -1), ())"/>
      </xsl:when>
      <xsl:when test="$s/WAIT">
        <r seq="{$env/@seq}" cmd="{iss:cmd('wait')}" data="{iss:text($s/WAIT/@value, $env) * xs:integer($mult)}" doc="{$s/WAIT/doc}"/>
        <xsl:sequence select="$env"/>
      </xsl:when>
      <xsl:when test="$s/IF">
        <xsl:variable name="b" select="($s/(IF | ELSEIF)[iss:ev(CONDITION/*, $env) != 0], $s/ELSE)[1]"/>
        <xsl:sequence select="if ($b) then iss:run($b/STATEMENTS/*, $env) else $env"/>
      </xsl:when>
      <xsl:when test="$s/LOOP">
        <xsl:variable name="l" select="$s/LOOP"/>
        <xsl:variable name="e0" select="if ($l/INIT) then iss:run(for $i in $l/INIT/* return iss:wrap($i), $env)[self::env][last()] else $env"/>
        <xsl:sequence select="iss:loop($l, $e0, 0, $l/@type = 'do')"/>
      </xsl:when>
      <xsl:when test="$call and $seqs/..//sequence[iss:name(.) = $call/@name]">
        <xsl:variable name="callee" select="($seqs/..//sequence[iss:name(.) = $call/@name])[1]"/>
        <xsl:sequence select="iss:call($callee, for $x in $call/ARGS/ARG return iss:ev($x/*, $env))[self::r], $env"/>
      </xsl:when>
      <xsl:when test="$s/SWITCH">
        <r seq="{$env/@seq}" cmd="{iss:cmd('switch')}" data="{$s/SWITCH/@value}" doc="{$s/SWITCH/doc}"/>
        <xsl:sequence select="$env"/>
      </xsl:when>
      <xsl:otherwise><xsl:sequence select="$env"/></xsl:otherwise>
    </xsl:choose>
  </xsl:function>

  <!-- a loop step or init (ASSIGNMENT, INCREMENT, ...) as a row/STATEMENT for iss:run -->
  <xsl:function name="iss:wrap" as="element()">
    <xsl:param name="x" as="element()"/>
    <row><STATEMENT><xsl:copy-of select="$x"/></STATEMENT></row>
  </xsl:function>

  <xsl:function name="iss:loop" as="element()*">
    <xsl:param name="l" as="element()"/>
    <xsl:param name="env" as="element(env)"/>
    <xsl:param name="n" as="xs:integer"/>
    <xsl:param name="first" as="xs:boolean"/>
    <xsl:choose>
      <xsl:when test="$n ge 1000">
        <r seq="{$env/@seq}" cmd="ERROR" doc="loop stopped after 1000 turns"/>
        <xsl:sequence select="$env"/>
      </xsl:when>
      <xsl:when test="$first or not($l/CONDITION) or iss:ev($l/CONDITION/*, $env) != 0">
        <xsl:variable name="body" select="iss:run($l/STATEMENTS/*, $env)"/>
        <xsl:variable name="e1" select="iss:run(for $i in $l/LOOPSTEP/* return iss:wrap($i), $body[self::env][last()])"/>
        <xsl:sequence select="$body[self::r], iss:loop($l, $e1[self::env][last()], $n + 1, false())"/>
      </xsl:when>
      <xsl:otherwise><xsl:sequence select="$env"/></xsl:otherwise>
    </xsl:choose>
  </xsl:function>

  <xsl:function name="iss:cmd" as="xs:string">
    <xsl:param name="c" as="xs:string"/>
    <xsl:sequence select="normalize-space(($cfg/commands/*[name() = $c][normalize-space()], upper-case($c))[1])"/>
  </xsl:function>

  <!-- ======== evaluation to integers ======== -->
  <xsl:function name="iss:int" as="xs:integer">
    <xsl:param name="s" as="xs:string"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(normalize-space($s)))"/>
  </xsl:function>

  <!-- a value given as text: a number or a name -->
  <xsl:function name="iss:text" as="xs:integer?">
    <xsl:param name="s" as="xs:string"/>
    <xsl:param name="env" as="element(env)"/>
    <xsl:sequence select="if ($s = '') then () else if ($env/v[@n = $s]) then xs:integer($env/v[@n = $s][1]) else iss:int($s)"/>
  </xsl:function>

  <xsl:function name="iss:ev" as="xs:integer">
    <xsl:param name="e" as="element()"/>
    <xsl:param name="env" as="element(env)"/>
    <xsl:variable name="x" select="for $c in $e/*[not(self::sid or self::doc)] return iss:ev($c, $env)"/>
    <xsl:variable name="n" select="name($e)"/>
    <xsl:variable name="b" select="iss:bool($x)"/>
    <xsl:sequence select="
      if ($e/@type = 'number') then iss:int($e)
      else if ($e/@type = 'id' and $env/v[@n = normalize-space($e)]) then xs:integer($env/v[@n = normalize-space($e)][1])
      else if ($e/@type = 'id' or $e/self::TOPARRAY) then (if (exists(iss:path($e))) then iss:int(iss:path($e)[1]/@reset)
           else error(QName('urn:ids:iss', 'eval'), concat('ISS: unknown name ', normalize-space($e))))
      else if ($n = ('EXPRESSION', 'GROUP', 'TRUE', 'FALSE')) then $x[1]
      else if ($n = 'QUESTION') then (if ($x[1] != 0) then $x[2] else $x[3])
      else if ($n = ('ADD', 'SUB') and count($x) = 1) then (if ($n = 'SUB') then - $x[1] else $x[1])
      else if ($n = 'ADD') then $x[1] + $x[2]
      else if ($n = 'SUB') then $x[1] - $x[2]
      else if ($n = 'MUL') then $x[1] * $x[2]
      else if ($n = 'DIV') then $x[1] idiv $x[2]
      else if ($n = 'MOD') then $x[1] mod $x[2]
      else if ($n = 'LSHIFT') then $x[1] * iss:pow2($x[2])
      else if ($n = 'RSHIFT') then $x[1] idiv iss:pow2($x[2])
      else if ($n = 'BAND') then iss:bits($x[1], $x[2], 'and')
      else if ($n = 'BOR') then iss:bits($x[1], $x[2], 'or')
      else if ($n = 'BXOR') then iss:bits($x[1], $x[2], 'xor')
      else if ($n = 'BNOT') then $w64 - 1 - iss:u64($x[1])
      else if ($n = 'LOGICNOT') then $b[1]
      else if ($n = 'LOGICAND') then iss:bool($x[1] != 0 and $x[2] != 0)
      else if ($n = 'LOGICOR') then iss:bool($x[1] != 0 or $x[2] != 0)
      else if ($n = 'LT') then iss:bool($x[1] lt $x[2])
      else if ($n = 'GT') then iss:bool($x[1] gt $x[2])
      else if ($n = 'LTEQUAL') then iss:bool($x[1] le $x[2])
      else if ($n = 'GTEQUAL') then iss:bool($x[1] ge $x[2])
      else if ($n = 'EQUAL') then iss:bool($x[1] eq $x[2])
      else if ($n = 'NEQUAL') then iss:bool($x[1] ne $x[2])
      else error(QName('urn:ids:iss', 'eval'), concat('ISS: cannot evaluate ', $n, ' in ', $e/ancestor::sequence[1]/@name))"/>
  </xsl:function>

  <!-- 1 for true; for LOGICNOT the negation of its operand -->
  <xsl:function name="iss:bool" as="xs:integer*">
    <xsl:param name="x" as="item()*"/>
    <xsl:sequence select="if ($x instance of xs:boolean) then (if ($x) then 1 else 0) else (if ($x[1] = 0) then 1 else 0)"/>
  </xsl:function>

  <xsl:function name="iss:pow2" as="xs:integer">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="if ($n le 0) then 1 else 2 * iss:pow2($n - 1)"/>
  </xsl:function>

  <xsl:function name="iss:u64" as="xs:integer">
    <xsl:param name="a" as="xs:integer"/>
    <xsl:sequence select="if ($a lt 0) then $a mod $w64 + $w64 else $a mod $w64"/>
  </xsl:function>

  <xsl:function name="iss:bits" as="xs:integer">
    <xsl:param name="a" as="xs:integer"/>
    <xsl:param name="b" as="xs:integer"/>
    <xsl:param name="op" as="xs:string"/>
    <xsl:sequence select="iss:bitsu(iss:u64($a), iss:u64($b), $op)"/>
  </xsl:function>
  <xsl:function name="iss:bitsu" as="xs:integer">
    <xsl:param name="a" as="xs:integer"/>
    <xsl:param name="b" as="xs:integer"/>
    <xsl:param name="op" as="xs:string"/>
    <xsl:sequence select="if ($a = 0 and $b = 0) then 0
                          else 2 * iss:bitsu($a idiv 2, $b idiv 2, $op)
                               + (if ($op = 'and') then ($a mod 2) * ($b mod 2) else if ($op = 'or') then max(($a mod 2, $b mod 2))
                                  else ($a + $b) mod 2)"/>
  </xsl:function>
</xsl:stylesheet>

<?xml version="1.0" encoding="UTF-8"?>
<!--
  Shared by iss_sv.xsl, iss_uvm.xsl and iss_firmware.xsl (each sets $lang: sv, uvm or c): the
  compiled steps of a sequence (seqsteps/STATEMENTS, from iss_annotation.xsl) as code lines.
  Register access goes through the helpers each output defines:
    ids_write(addr, data), ids_write_field(addr, mask, lsb, value), ids_read(addr, data), wait.
  A register or field named in an expression is read into _rd[k] just before its statement
  (and again at the end of a loop body when it is in the loop's condition).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:iss="urn:ids:iss"
                xmlns:ix="java:ixdeza.IxdeZa" exclude-result-prefixes="xs iss ix">

  <xsl:param name="p_outputpath" select="''"/>
  <xsl:param name="p_outfile" select="'ids'"/>
  <xsl:param name="p_ids_rev" select="''"/>

  <xsl:variable name="top" select="/*"/>
  <xsl:variable name="nl" select="'&#10;'"/>
  <xsl:variable name="seqs" select="//sequences/sequence[not(lower-case(@generate) = ('no', 'false', '0'))]"/>
  <!-- seqconfig/output/{sv|uvm|firmware} from the workbook's iss* properties -->
  <xsl:variable name="cfg" select="(//sequences/seqconfig/output/*[name() = (if ($lang = 'c') then 'firmware' else $lang)])[1]"/>
  <xsl:variable name="mult" select="($cfg/timemultiplier[normalize-space()], '1')[1]"/>
  <xsl:variable name="begin" select="if ($lang = 'c') then '{' else 'begin'"/>
  <xsl:variable name="end" select="if ($lang = 'c') then '}' else 'end'"/>
  <xsl:variable name="ops" select="'ADD +', 'SUB -', 'MUL *', 'DIV /', 'MOD %', 'LSHIFT &lt;&lt;', 'RSHIFT &gt;&gt;',
      'BAND &amp;', 'BOR |', 'BXOR ^', 'BNOT ~', 'LOGICNOT !', 'LOGICAND &amp;&amp;', 'LOGICOR ||', 'LT &lt;', 'GT &gt;',
      'LTEQUAL &lt;=', 'GTEQUAL &gt;=', 'EQUAL ==', 'NEQUAL !=', 'ASSIGNMENT =', 'ADDASSIGNMENT +=', 'SUBASSIGNMENT -=',
      'MULASSIGNMENT *=', 'DIVASSIGNMENT /=', 'MODASSIGNMENT %=', 'LSHIFTASSIGNMENT &lt;&lt;=', 'RSHIFTASSIGNMENT &gt;&gt;=',
      'BANDASSIGNMENT &amp;=', 'BORASSIGNMENT |=', 'BXORASSIGNMENT ^='"/>

  <xsl:function name="iss:name" as="xs:string">
    <xsl:param name="seq" as="element()"/>
    <xsl:sequence select="replace(($seq/@instName, $seq/@name)[1], '\W', '_')"/>
  </xsl:function>

  <xsl:function name="iss:type" as="xs:string">
    <xsl:param name="kind" as="xs:string"/>
    <xsl:param name="default" as="xs:string"/>
    <xsl:sequence select="($cfg/datatype/*[name() = $kind][normalize-space()], $default)[1]"/>
  </xsl:function>

  <!-- a number in the syntax of $lang: hex stays hex, other bases become decimal -->
  <xsl:function name="iss:num" as="xs:string">
    <xsl:param name="n" as="xs:string"/>
    <xsl:variable name="h" select="replace($n, '^(0[xX]|[0-9]*''[hH])', '')"/>
    <xsl:sequence select="if ($h = $n) then (if (matches($n, '^[0-9]+$')) then $n else ix:convertToIDSNumericType($n))
                          else if ($lang = ('c', 'csv')) then concat('0x', $h) else concat('''h', $h)"/>
  </xsl:function>

  <xsl:function name="iss:hex" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="iss:num(concat('0x', iss:hexdigits($n)))"/>
  </xsl:function>
  <xsl:function name="iss:hexdigits" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat(if ($n ge 16) then iss:hexdigits($n idiv 16) else '', substring('0123456789ABCDEF', $n mod 16 + 1, 1))"/>
  </xsl:function>

  <!-- The register or field that an LHS or expression names, by its dotted path below the top
       (which may be named first) with indexes: (element, d*), one <d size=".."> per index with
       the index expression; empty if it names none. iss:target gives (element, address text). -->
  <xsl:function name="iss:path" as="item()*">
    <xsl:param name="e" as="element()"/>
    <xsl:variable name="segs" as="element()*">
      <xsl:for-each select="if ($e/descendant-or-self::TOPARRAY) then $e/descendant-or-self::TOPARRAY[1]/*
                                else ($e/descendant-or-self::EXPRESSION[@type = 'id'])[1]">
        <xsl:variable name="dims" select="DIM"/>
        <xsl:for-each select="tokenize(normalize-space((self::EXPRESSION, EXPRESSION)[1]), '\.')">
          <s n="{.}"><xsl:if test="position() = last()"><xsl:copy-of select="$dims"/></xsl:if></s>
        </xsl:for-each>
      </xsl:for-each>
    </xsl:variable>
    <xsl:sequence select="iss:walk($top, $segs[not(position() = 1 and @n = $top/@name and count($segs) gt 1)], ())"/>
  </xsl:function>

  <xsl:function name="iss:walk" as="item()*">
    <xsl:param name="ctx" as="element()"/>
    <xsl:param name="segs" as="element()*"/>
    <xsl:param name="idx" as="element()*"/>
    <xsl:variable name="c" select="$ctx/*[self::board or self::chip or self::block or self::section or self::reg
                                          or self::field][@name = $segs[1]/@n][1]"/>
    <xsl:choose>
      <xsl:when test="empty($segs)">
        <xsl:sequence select="if ($ctx[self::reg or self::field]) then ($ctx, $idx) else ()"/>
      </xsl:when>
      <xsl:when test="$c">
        <xsl:variable name="i" as="element()*">
          <xsl:for-each select="$segs[1]/DIM"><d size="{$c/@size}"><xsl:copy-of select="*"/></d></xsl:for-each>
        </xsl:variable>
        <xsl:sequence select="iss:walk($c, subsequence($segs, 2), ($idx, $i))"/>
      </xsl:when>
    </xsl:choose>
  </xsl:function>

  <xsl:function name="iss:target" as="item()*">
    <xsl:param name="e" as="element()"/>
    <xsl:variable name="p" select="iss:path($e)"/>
    <xsl:if test="exists($p)">
      <xsl:variable name="base" select="iss:hex(xs:integer($p[1]/ancestor-or-self::reg[1]/@byte_address))"/>
      <xsl:variable name="idx" as="xs:string*">
        <xsl:for-each select="subsequence($p, 2)">
          <xsl:variable name="x"><xsl:apply-templates select="*" mode="x"/></xsl:variable>
          <xsl:sequence select="concat('(', $x, ') * ', @size)"/>
        </xsl:for-each>
      </xsl:variable>
      <xsl:sequence select="$p[1], if (empty($idx)) then $base else concat('(', string-join(($base, $idx), ' + '), ')')"/>
    </xsl:if>
  </xsl:function>

  <!-- registers and fields read by the expressions of one statement (not of the statements in it) -->
  <xsl:function name="iss:refs" as="element()*">
    <xsl:param name="s" as="element()"/>
    <xsl:sequence select="$s//(EXPRESSION[@type = 'id'][not(ancestor::TOPARRAY)] | TOPARRAY)
                          [ancestor::STATEMENT[1] is $s][not(ancestor::LHS)][exists(iss:target(.))]"/>
  </xsl:function>

  <xsl:template name="iss:reads">
    <xsl:param name="refs" as="element()*"/>
    <xsl:param name="d" as="xs:string"/>
    <xsl:for-each select="$refs">
      <xsl:variable name="rd" select="concat('_rd[', position() - 1, ']')"/>
      <xsl:value-of select="concat($d, if ($lang = 'c') then concat($rd, ' = ids_read(', iss:target(.)[2], ');')
                            else concat('ids_read(', iss:target(.)[2], ', ', $rd, ');'), $nl)"/>
    </xsl:for-each>
  </xsl:template>

  <!-- ======== statements: lines indented by $d ======== -->
  <xsl:template match="STATEMENTS | row" mode="code">
    <xsl:param name="d" as="xs:string"/>
    <xsl:apply-templates select="STATEMENTS | row | STATEMENT" mode="code"><xsl:with-param name="d" select="$d"/></xsl:apply-templates>
  </xsl:template>

  <xsl:template match="STATEMENT" mode="code">
    <xsl:param name="d" as="xs:string"/>
    <xsl:variable name="refs" select="iss:refs(.)"/>
    <xsl:call-template name="iss:reads"><xsl:with-param name="refs" select="$refs"/><xsl:with-param name="d" select="$d"/></xsl:call-template>
    <xsl:apply-templates select="*" mode="code">
      <xsl:with-param name="d" select="$d"/>
      <xsl:with-param name="refs" select="$refs" tunnel="yes"/>
    </xsl:apply-templates>
  </xsl:template>

  <xsl:template match="ASSIGNMENT" mode="code">
    <xsl:param name="d" as="xs:string"/>
    <xsl:variable name="t" select="iss:target(LHS)"/>
    <xsl:variable name="v"><xsl:apply-templates select="RHS/*" mode="x"/></xsl:variable>
    <xsl:variable name="doc" select="normalize-space(string-join((ancestor::seqsteps[1]/row[@sid = current()/sid]/step, doc), ' '))"/>
    <xsl:value-of select="$d"/>
    <xsl:choose>
      <xsl:when test="@command = ('write', 'write_1_set', 'write_1_clr') and $t[1][self::field]">
        <xsl:value-of select="if (@command = 'write') then concat('ids_write_field(', $t[2], ', ', iss:num($t[1]/@mask), ', ', $t[1]/@lsb, ', ', $v, ');')
                              else concat('ids_write(', $t[2], ', ((', $v, ') &lt;&lt; ', $t[1]/@lsb, ') &amp; ', iss:num($t[1]/@mask), ');')"/>
      </xsl:when>
      <xsl:when test="@command = ('write', 'write_1_set', 'write_1_clr') and $t[1][self::reg]">
        <xsl:value-of select="concat('ids_write(', $t[2], ', ', $v, ');')"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:apply-templates select="LHS/*" mode="x"/>
        <xsl:value-of select="concat(' = ', $v, ';')"/>
      </xsl:otherwise>
    </xsl:choose>
    <xsl:value-of select="concat(if ($doc) then concat(' // ', $doc) else '', $nl)"/>
  </xsl:template>

  <xsl:template match="WAIT" mode="code">
    <xsl:param name="d" as="xs:string"/>
    <xsl:variable name="n" select="if (matches(@value, '^[0-9a-fA-FxXhH'']+$')) then iss:num(@value) else @value"/>
    <xsl:variable name="t" select="if ($mult = '1') then $n else concat('(', $n, ') * ', $mult)"/>
    <xsl:value-of select="concat($d, if ($lang = 'c') then concat('ids_wait(', $t, ');') else concat('#(', $t, ');'),
                          if (doc) then concat(' // ', normalize-space(doc)) else '', $nl)"/>
  </xsl:template>

  <xsl:template match="IF | ELSEIF | ELSE" mode="code">
    <xsl:param name="d" as="xs:string"/>
    <xsl:variable name="c"><xsl:apply-templates select="CONDITION/*" mode="x"/></xsl:variable>
    <xsl:value-of select="concat($d, if (self::IF) then '' else concat($end, ' else '),
                          if (self::ELSE) then '' else concat('if (', $c, ') '), $begin, $nl)"/>
    <xsl:apply-templates select="STATEMENTS | STATEMENT" mode="code"><xsl:with-param name="d" select="concat($d, '  ')"/></xsl:apply-templates>
    <xsl:if test="not(following-sibling::ELSEIF or following-sibling::ELSE)">
      <xsl:value-of select="concat($d, $end, $nl)"/>
    </xsl:if>
  </xsl:template>

  <xsl:template match="LOOP" mode="code">
    <xsl:param name="d" as="xs:string"/>
    <xsl:param name="refs" as="element()*" tunnel="yes"/>
    <xsl:variable name="c"><xsl:apply-templates select="CONDITION/*" mode="x"/></xsl:variable>
    <xsl:variable name="i"><xsl:apply-templates select="INIT/*" mode="x"/></xsl:variable>
    <xsl:variable name="s"><xsl:apply-templates select="LOOPSTEP/*" mode="x"/></xsl:variable>
    <xsl:value-of select="concat($d, if (@type = 'for') then concat('for (', $i, '; ', $c, '; ', $s, ') ', $begin)
                          else if (@type = 'while') then concat('while (', $c, ') ', $begin) else concat('do ', $begin), $nl)"/>
    <xsl:apply-templates select="STATEMENTS | STATEMENT" mode="code"><xsl:with-param name="d" select="concat($d, '  ')"/></xsl:apply-templates>
    <xsl:call-template name="iss:reads">
      <xsl:with-param name="refs" select="$refs[ancestor::CONDITION/.. is current()]"/>
      <xsl:with-param name="d" select="concat($d, '  ')"/>
    </xsl:call-template>
    <xsl:value-of select="concat($d, $end, if (@type = 'do') then concat(' while (', $c, ');') else '', $nl)"/>
  </xsl:template>

  <xsl:template match="MACRO" mode="code">
    <xsl:param name="d" as="xs:string"/>
    <xsl:value-of select="concat(if ($lang = 'c') then '#' else '`', @type, ' ',
                          if (@type = 'include') then concat('&quot;', @name, '&quot;') else @name, $nl)"/>
  </xsl:template>

  <xsl:template match="FORK | JOIN | JOIN_ANY | JOIN_NONE" mode="code">
    <xsl:param name="d" as="xs:string"/>
    <xsl:value-of select="concat($d, if ($lang = 'c') then '/* ' else '', lower-case(name()), if ($lang = 'c') then ' */' else '', $nl)"/>
  </xsl:template>

  <xsl:template match="SWITCH" mode="code">
    <xsl:param name="d" as="xs:string"/>
    <xsl:value-of select="concat($d, if ($lang = 'c') then '/* switch ' else '// switch ', @value, if ($lang = 'c') then ' */' else '', $nl)"/>
  </xsl:template>

  <!-- a call or an expression as a statement (i++, f(x)) -->
  <xsl:template match="EXPRESSION | INCREMENT | DECREMENT" mode="code">
    <xsl:param name="d" as="xs:string"/>
    <xsl:variable name="call" select="(descendant-or-self::SUBROUTINE)[1]"/>
    <xsl:variable name="callee" select="$seqs[iss:name(.) = $call/@name]"/>
    <xsl:choose>
      <xsl:when test="$lang = 'uvm' and $callee">
        <xsl:value-of select="concat($d, 'begin', $nl, $d, '  ', $call/@name, '_seq s = ', $call/@name, '_seq::type_id::create(&quot;', $call/@name, '&quot;);', $nl,
                              $d, '  s.model = model;', $nl)"/>
        <xsl:for-each select="$call/ARGS/ARG">
          <xsl:variable name="p" select="position()"/>
          <xsl:variable name="a"><xsl:apply-templates select="*" mode="x"/></xsl:variable>
          <xsl:value-of select="concat($d, '  s.', $callee/arguments/value[$p]/@name, ' = ', $a, ';', $nl)"/>
        </xsl:for-each>
        <xsl:value-of select="concat($d, '  s.start(m_sequencer, this);', $nl, $d, 'end', $nl)"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="$d"/>
        <xsl:apply-templates select="." mode="x"/>
        <xsl:value-of select="concat(';', if ($call/doc) then concat(' // ', normalize-space($call/doc)) else '', $nl)"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="*" mode="code"/>

  <!-- ======== expressions ======== -->
  <xsl:template match="EXPRESSION[@type = 'number']" mode="x"><xsl:value-of select="iss:num(normalize-space())"/></xsl:template>
  <xsl:template match="EXPRESSION[@type = 'macro']" mode="x">
    <xsl:value-of select="if ($lang = 'c') then translate(normalize-space(), '`', '') else normalize-space()"/>
  </xsl:template>
  <xsl:template match="EXPRESSION[@type = ('id', 'string')] | TOPARRAY" mode="x">
    <xsl:param name="refs" as="element()*" tunnel="yes"/>
    <xsl:variable name="k" select="index-of(for $r in $refs return generate-id($r), generate-id(.))"/>
    <xsl:variable name="t" select="if (exists($k)) then iss:target(.)[1] else ()"/>
    <xsl:choose>
      <xsl:when test="$t[self::field]">
        <xsl:value-of select="concat('((_rd[', $k - 1, '] &amp; ', iss:num($t/@mask), ') &gt;&gt; ', $t/@lsb, ')')"/>
      </xsl:when>
      <xsl:when test="$t">_rd[<xsl:value-of select="$k - 1"/>]</xsl:when>
      <xsl:when test="self::TOPARRAY">
        <xsl:for-each select="*">
          <xsl:value-of select="if (position() gt 1) then '.' else ''"/>
          <xsl:apply-templates select="(self::EXPRESSION, EXPRESSION)[1]" mode="x"/>
          <xsl:for-each select="DIM">[<xsl:apply-templates select="*" mode="x"/>]</xsl:for-each>
        </xsl:for-each>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="normalize-space()"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
  <xsl:template match="EXPRESSION | GROUP" mode="x"><xsl:apply-templates select="*" mode="x"/></xsl:template>
  <xsl:template match="INCREMENT | DECREMENT" mode="x">
    <xsl:apply-templates select="*" mode="x"/><xsl:value-of select="if (self::INCREMENT) then '++' else '--'"/>
  </xsl:template>
  <xsl:template match="QUESTION" mode="x">
    <xsl:variable name="x" as="xs:string*">
      <xsl:for-each select="*"><xsl:value-of><xsl:apply-templates select="descendant-or-self::EXPRESSION[1]" mode="x"/></xsl:value-of></xsl:for-each>
    </xsl:variable>
    <xsl:value-of select="concat('(', $x[1], ' ? ', $x[2], ' : ', $x[3], ')')"/>
  </xsl:template>
  <xsl:template match="SUBROUTINE" mode="x">
    <xsl:value-of select="concat(@name, '(')"/>
    <xsl:for-each select="ARGS/ARG">
      <xsl:value-of select="if (position() gt 1) then ', ' else ''"/>
      <xsl:apply-templates select="*" mode="x"/>
    </xsl:for-each>
    <xsl:text>)</xsl:text>
  </xsl:template>
  <xsl:template match="*" mode="x">
    <xsl:variable name="op" select="substring-after($ops[substring-before(., ' ') = name(current())], ' ')"/>
    <xsl:variable name="x" as="xs:string*">
      <xsl:for-each select="*[not(self::sid or self::doc)]"><xsl:value-of><xsl:apply-templates select="." mode="x"/></xsl:value-of></xsl:for-each>
    </xsl:variable>
    <xsl:variable name="nested" select="exists(../parent::*[some $o in $ops satisfies substring-before($o, ' ') = name()])"/>
    <xsl:value-of select="if (count($x) = 1) then concat($op, $x)
                          else concat(if ($nested) then '(' else '', string-join($x, concat(' ', $op, ' ')), if ($nested) then ')' else '')"/>
  </xsl:template>

  <!-- the value of a sequence's argument, constant or variable in $lang -->
  <xsl:function name="iss:init" as="xs:string">
    <xsl:param name="v" as="element()"/>
    <xsl:sequence select="if (matches(normalize-space($v), '^([0-9]+|0[xX][0-9a-fA-F_]+|[0-9]*''[bBoOdDhH][0-9a-fA-F_]+)$'))
                          then iss:num(normalize-space($v)) else normalize-space($v)"/>
  </xsl:function>
</xsl:stylesheet>
